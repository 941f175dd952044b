// Stand-in for Minecraft's arrow: each tick it moves by its motion, hurts the first living entity
// it passes, sticks in the first solid block, and otherwise slows and falls.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    private static final double BASE_DAMAGE = 2.0;

    public Pickup pickup = Pickup.DISALLOWED;
    private boolean inGround;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        if (inGround) return;
        Vec3 motion = getDeltaMovement();
        Vec3 from = position();
        Vec3 blockHit = level().clipBlocks(from, from.add(motion));
        Vec3 to = blockHit != null ? blockHit : from.add(motion);

        LivingEntity target = null;
        double nearest = Double.MAX_VALUE;
        for (Entity entity : level().getEntities()) {
            if (entity instanceof LivingEntity living && living != getOwner() && living.isAlive()) {
                var hit = living.getBoundingBox().inflate(0.3).clip(from, to);
                if (hit.isPresent() && hit.get().distanceTo(from) < nearest) {
                    nearest = hit.get().distanceTo(from);
                    target = living;
                }
            }
        }
        if (target != null) {
            // Critical arrows get no bonus here, and the arrow is always removed after a hit,
            // whereas Minecraft's arrow bounces off when the hit does no harm.
            float damage = (float) Math.ceil(Math.min(motion.length() * BASE_DAMAGE, Integer.MAX_VALUE));
            if (level() instanceof ServerLevel serverLevel) {
                target.hurtServer(serverLevel, new DamageSource("arrow", this, getOwner()), damage);
            }
            discard();
            return;
        }
        setPos(to.x(), to.y(), to.z());
        if (blockHit != null) {
            inGround = true;
            setDeltaMovement(Vec3.ZERO);
        } else if (getY() < level().getMinY() || !level().hasChunkAt(BlockPos.containing(getX(), getY(), getZ()))) {
            discard();
        } else if (!isNoGravity()) {
            // Drag stays 0.99 in water too; Minecraft slows arrows far more there.
            setDeltaMovement(motion.scale(0.99).add(0.0, -0.05, 0.0));
        }
    }

    public boolean isInGround() {
        return inGround;
    }

    public enum Pickup {
        DISALLOWED, ALLOWED, CREATIVE_ONLY
    }
}
