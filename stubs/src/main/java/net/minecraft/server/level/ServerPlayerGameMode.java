// Stand-in for Minecraft's server-side game mode: a player's block breaking.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** Runs every server tick; digging progress is not simulated here, so there is nothing to do. */
    public void tick() {
    }

    /**
     * Removes the block, drops what the held tool earns from it, wears the tool, and reports the
     * break. Air and unloaded positions break nothing.
     */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || !level.hasChunkAt(pos)) return false;
        BlockEntity blockEntity = level.getBlockEntity(pos);
        ItemStack tool = player.getMainHandItem();
        level.removeBlock(pos);
        if (tool.isCorrectToolForDrops(state)) Block.dropResources(state, level, pos, tool);
        if (state.getDestroySpeed(level, pos) != 0.0F) tool.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, blockEntity);
        return true;
    }
}
