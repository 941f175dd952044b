/*
 * Runs on an arrow's first tick, before the vanilla tick logic. An arrow owned by a player with
 * the hitscan skill keeps its direction, but its speed is set to 48 blocks per tick and its
 * gravity is turned off. It therefore flies fast and straight.
 */
package com.example.mixin;

import com.example.ArcherySkillBonuses;
import com.example.IPlayerArbol;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractArrow.class)
public abstract class AbstractArrowMixin {

    @Inject(method = "tick", at = @At("HEAD"))
    private void aplicarDisparoInstantaneo(CallbackInfo ci) {
        AbstractArrow flecha = (AbstractArrow) (Object) this;

        if (flecha.tickCount == 0 && flecha.getOwner() instanceof Player jugador) {
            if (jugador instanceof IPlayerArbol datos && ArcherySkillBonuses.hasHitscan(datos)) {
                Vec3 movimiento = flecha.getDeltaMovement();
                // Skips an arrow with almost no motion, where normalize would give no useful
                // direction.
                if (movimiento.lengthSqr() > 0.0001) {
                    flecha.setDeltaMovement(movimiento.normalize().scale(48.0));
                    flecha.setNoGravity(true);
                }
            }
        }
    }
}
