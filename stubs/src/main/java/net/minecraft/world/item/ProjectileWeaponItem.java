// Stand-in for Minecraft's projectile weapon: creates, aims and spawns one projectile per ammo
// stack, wearing the weapon for each.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.level.Level;

/**
 * Fires each non-empty ammo stack as an arrow, wearing the weapon once per shot until it breaks.
 */
public abstract class ProjectileWeaponItem extends Item {
    protected ProjectileWeaponItem(String name, Properties properties) {
        super(name, properties);
    }

    protected void shoot(ServerLevel level, LivingEntity shooter, InteractionHand hand, ItemStack weapon, List<ItemStack> projectiles,
                         float velocity, float inaccuracy, boolean critical, LivingEntity target) {
        for (int i = 0; i < projectiles.size(); i++) {
            ItemStack ammo = projectiles.get(i);
            if (ammo.isEmpty()) continue;
            int index = i;
            Projectile projectile = createProjectile(level, shooter, weapon, ammo, critical);
            // The angle stays 0, unlike Minecraft's multishot spread.
            Projectile.spawnProjectile(projectile, level, ammo, spawned -> shootProjectile(shooter, spawned, index, velocity, inaccuracy, 0.0F, target));
            weapon.hurtAndBreak(getDurabilityUse(ammo), shooter, hand.asEquipmentSlot());
            if (weapon.isEmpty()) break;
        }
    }

    /** An arrow at the shooter's eyes, owned by the shooter; players may pick theirs up. */
    protected Projectile createProjectile(Level level, LivingEntity shooter, ItemStack weapon, ItemStack ammo, boolean critical) {
        // This is always a plain arrow and critical is ignored, whereas Minecraft builds the arrow
        // from the ammo and flags critical shots.
        Arrow arrow = new Arrow(EntityType.ARROW, level);
        arrow.setPos(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
        arrow.setOwner(shooter);
        if (shooter instanceof Player) arrow.pickup = AbstractArrow.Pickup.ALLOWED;
        return arrow;
    }

    /** Aims along the shooter's rotation, turned by the given angle. */
    protected void shootProjectile(LivingEntity shooter, Projectile projectile, int index, float velocity, float inaccuracy, float angle, LivingEntity target) {
        projectile.shootFromRotation(shooter, shooter.getXRot(), shooter.getYRot() + angle, 0.0F, velocity, inaccuracy);
    }

    protected int getDurabilityUse(ItemStack ammo) {
        return 1;
    }
}
