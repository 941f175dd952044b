/*
 * Rewrites timeLeft at the start of releaseUsing for players whose reload multiplier is below 1.
 * The ticks spent drawing then count as the held ticks divided by the multiplier. A multiplier of
 * 1 or more leaves timeLeft unchanged.
 */
package com.example.mixin;

import com.example.ArcherySkillBonuses;
import com.example.IPlayerArbol;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(BowItem.class)
public abstract class BowItemMixin {

    @ModifyVariable(method = "releaseUsing", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private int acelerarCarga(int timeLeft, ItemStack stack, Level level, LivingEntity entityLiving) {
        if (entityLiving instanceof Player jugador && jugador instanceof IPlayerArbol datos) {
            float multiplicador = ArcherySkillBonuses.reloadTimeMultiplier(datos);
            if (multiplicador < 1.0F) {
                int usoTotal = stack.getUseDuration(entityLiving);
                int tiempoCargado = usoTotal - timeLeft;
                // Example: with use duration U, 10 ticks held and a multiplier of 0.5, this gives
                // 20 ticks. timeLeft becomes U - 20, so the bow fires as if drawn for 20 ticks.
                int tiempoAcelerado = Math.round(tiempoCargado / multiplicador);
                return usoTotal - tiempoAcelerado;
            }
        }
        return timeLeft;
    }
}
