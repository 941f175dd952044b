// Stand-in for Minecraft's mob: a living entity that leaves the level when it dies.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        discard();
    }
}
