// Stand-in for Minecraft's block state; blocks here have a single state.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(TagKey<Block> tag) {
        return block.is(tag);
    }

    public boolean isAir() {
        return block.getName().equals("air");
    }

    /** Hardness; negative for blocks that cannot be broken. */
    public float getDestroySpeed(Level level, BlockPos pos) {
        return block.getDestroyTime();
    }

    @Override
    public String toString() {
        return block.getName();
    }
}
