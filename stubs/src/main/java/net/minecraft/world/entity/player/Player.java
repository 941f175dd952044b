// Stand-in for Minecraft's player: experience levels, dig speed from the held tool, saved data.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class Player extends LivingEntity {
    public int experienceLevel;

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel = Math.max(0, experienceLevel + levels);
    }

    public float getDestroySpeed(BlockState state) {
        // Only the held tool counts here; Minecraft also applies haste, mining fatigue, and the
        // water and airborne slowdowns.
        return getMainHandItem().getDestroySpeed(state);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("XpLevel", experienceLevel);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        experienceLevel = input.getInt("XpLevel").orElse(0);
    }
}
