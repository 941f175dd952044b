/*
 * Takes over the shooting step of projectile weapons for players with extra arrows from the
 * archery branch, firing the original projectiles plus copies of the first arrow in one pass. With
 * no extra arrows, no projectiles or no arrow-tagged projectile, it returns early and the vanilla
 * method runs unchanged; otherwise it does the shooting itself and cancels the vanilla method.
 */
package com.example.mixin;

import com.example.ArcherySkillBonuses;
import com.example.IPlayerArbol;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ProjectileWeaponItem.class)
public abstract class ProjectileWeaponItemMixin {
    /**
     * Shadows of the weapon's own methods, so extra arrows are created, aimed and charged for
     * durability the same way as the originals.
     */
    @Shadow
    protected abstract Projectile createProjectile(Level level, LivingEntity shooter, ItemStack weapon, ItemStack ammo, boolean critical);

    @Shadow
    protected abstract void shootProjectile(LivingEntity shooter, Projectile projectile, int projectileIndex,
                                            float velocity, float inaccuracy, float angle,
                                            LivingEntity target);

    @Shadow
    protected abstract int getDurabilityUse(ItemStack stack);

    @Inject(method = "shoot", at = @At("HEAD"), cancellable = true)
    private void dispararFlechasAdicionales(ServerLevel level, LivingEntity shooter, InteractionHand hand,
            ItemStack weapon, List<ItemStack> projectiles, float velocity, float inaccuracy, boolean critical,
            LivingEntity target, CallbackInfo ci) {
        if (!(shooter instanceof Player jugador) || !(jugador instanceof IPlayerArbol datos)) return;

        int extra = ArcherySkillBonuses.extraArrowCount(datos);
        if (extra <= 0 || projectiles.isEmpty()) return;

        // The first arrow-tagged stack is the template for every extra shot; other projectile
        // types are never copied.
        ItemStack template = ItemStack.EMPTY;
        for (ItemStack projectile : projectiles) {
            if (projectile.is(ItemTags.ARROWS)) {
                template = projectile;
                break;
            }
        }
        if (template.isEmpty()) return;

        int originales = projectiles.size();
        int totalDisparos = originales + extra;
        // Modo 1: las flechas se abren en abanico; si no, salen todas rectas.
        float amplitud = datos.getModoFlechasArqueria() == 1
            ? Math.min(36.0f, 6.0f + extra * 1.5f)
            : 0.0f;
        // Shots are spread evenly across the width: with 1 original and 4 extra in mode 1,
        // amplitud is 6 + 4 * 1.5 = 12, paso is 12 / 4 = 3, and the five shots leave at -6, -3, 0,
        // 3 and 6. The width stops growing at 36 once extra reaches 20.
        float paso = totalDisparos <= 1 ? 0.0f : amplitud / (totalDisparos - 1);
        float inicio = -amplitud / 2.0f;

        for (int i = 0; i < totalDisparos; i++) {
            // Indices below originales use the stacks passed in; the rest are fresh copies of the
            // template, and this method takes nothing from any inventory for them.
            ItemStack municion = i < originales ? projectiles.get(i) : template.copy();
            if (municion.isEmpty()) continue;

            float angulo = amplitud == 0.0f ? 0.0f : inicio + paso * i;
            Projectile proyectil = createProjectile(level, shooter, weapon, municion, critical);
            // A per-iteration copy of i, because the lambda can only capture effectively final
            // values.
            int indice = i;
            Projectile.spawnProjectile(proyectil, level, municion, spawned -> {
                shootProjectile(shooter, spawned, indice, velocity, inaccuracy, angulo, target);
                // Extra arrows can only be picked up in creative mode, so they cannot be collected
                // as ammunition.
                if (indice >= originales && spawned instanceof AbstractArrow flecha) {
                    flecha.pickup = AbstractArrow.Pickup.CREATIVE_ONLY;
                }
            });

            // Durability is charged only for original projectiles, and the loop stops once the
            // weapon breaks, leaving the remaining shots unfired.
            if (i < originales) {
                weapon.hurtAndBreak(getDurabilityUse(municion), shooter, hand.asEquipmentSlot());
                if (weapon.isEmpty()) break;
            }
        }
        // Cancelling stops the vanilla method from firing the originals a second time.
        ci.cancel();
    }
}
