/*
 * Breaking a block with a pickaxe fills a queue with nearby positions, and the game mode's tick
 * breaks them a bounded number at a time. The HEAD hook on destroyBlock records the block before
 * it disappears, the RETURN hook uses that state and the player's facing and pitch to fill the
 * queue, and the tick hook drains it. A flag set while draining makes both destroyBlock hooks
 * ignore the calls the drain makes itself, so queued breaks never start new areas.
 */
package com.example.mixin;

import com.example.IPlayerArbol;
import com.example.MiningAreaShape;
import com.example.MiningSkillBonuses;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Extiende la rotura con pico del jugador a un área alrededor del bloque minado,
 * repartida en varios ticks. El factor de velocidad lo aporta PlayerMixin.
 */
@Mixin(ServerPlayerGameMode.class)
public abstract class ServerPlayerGameModeMixin {
    @Shadow @Final protected ServerPlayer player;

    @Shadow public abstract boolean destroyBlock(BlockPos pos);

    /**
     * Every entry taken counts, including skipped ones; a queue of 50 drains over four ticks as
     * 16, 16, 16 and 2.
     */
    @Unique private static final int MODID_MAX_BLOCKS_PER_TICK = 16;
    /**
     * True only while the tick hook is draining the queue.
     */
    @Unique private boolean modid$breakingArea;
    @Unique private BlockState modid$originalState;
    @Unique private final Deque<BlockPos> modid$miningQueue = new ArrayDeque<>();
    /**
     * Dimension the queue was built in; the tick drops the queue if the player is now in a
     * different one.
     */
    @Unique private ResourceKey<Level> modid$miningDimension;

    @Inject(method = "destroyBlock", at = @At("HEAD"))
    private void modid$captureOriginalBlock(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // The state has to be read before the block is destroyed, because afterwards it is usually
        // air. A new break by the player discards whatever was still queued from the previous one.
        if (!modid$breakingArea) {
            modid$miningQueue.clear();
            modid$originalState = player.level().getBlockState(pos);
        }
    }

    @Inject(method = "destroyBlock", at = @At("RETURN"))
    private void modid$breakMiningArea(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // Area breaking needs a successful break of a non-air, non-shovel block, a pickaxe in hand
        // and the player not sneaking, so sneaking breaks only the single block.
        if (modid$breakingArea || !Boolean.TRUE.equals(cir.getReturnValue())
            || modid$originalState == null || modid$originalState.isAir()
            || modid$originalState.is(BlockTags.MINEABLE_WITH_SHOVEL)
            || player.isShiftKeyDown() || !player.getMainHandItem().is(ItemTags.PICKAXES)) return;
        if (!(player instanceof IPlayerArbol data)) return;

        int unlockedModes = MiningSkillBonuses.unlockedAreaCount(data);
        if (unlockedModes == 0) return;
        // The chosen mode is capped by the number unlocked: mode 5 with 3 unlocked acts as mode 3.
        int selectedMode = Math.min(data.getModoMinadoArea(), unlockedModes);
        if (selectedMode == 0) return;

        int radius = MiningAreaShape.radius(selectedMode);
        int depth = MiningAreaShape.depth(selectedMode);
        float pitch = player.getXRot();
        modid$miningDimension = player.level().dimension();
        for (int depthOffset = 0; depthOffset < depth; depthOffset++) {
            int minimumVertical = MiningAreaShape.minimumVerticalOffset(selectedMode, pitch);
            int maximumVertical = MiningAreaShape.maximumVerticalOffset(selectedMode, pitch);
            for (int vertical = minimumVertical; vertical <= maximumVertical; vertical++) {
                for (int horizontal = -radius; horizontal <= radius; horizontal++) {
                    // Skips the block the player has just broken.
                    if (depthOffset == 0 && horizontal == 0 && vertical == 0) continue;
                    BlockPos target = MiningAreaShape.offset(pos, player.getDirection(), pitch,
                        horizontal, vertical, depthOffset);
                    // Positions that fail the floor-limit check, lie in unloaded chunks or hold a
                    // block entity are never queued.
                    if (MiningAreaShape.isAboveFloorLimit(pos, target)
                        && player.level().hasChunkAt(target)
                        && player.level().getBlockEntity(target) == null) {
                        modid$miningQueue.add(target);
                    }
                }
            }
        }
        // Cleared once used; every fresh break captures its own state in the HEAD hook.
        modid$originalState = null;
    }

    @Inject(method = "tick", at = @At("RETURN"))
    private void modid$processMiningQueue(CallbackInfo ci) {
        if (modid$miningQueue.isEmpty()) return;
        // Switching away from a pickaxe or changing dimension cancels the rest of the queue.
        if (!player.getMainHandItem().is(ItemTags.PICKAXES)
            || modid$miningDimension == null
            || !modid$miningDimension.equals(player.level().dimension())) {
            modid$miningQueue.clear();
            modid$miningDimension = null;
            return;
        }

        // Set before destroyBlock is called so that the HEAD hook keeps the queue and the RETURN
        // hook adds nothing. The finally block resets it, including after the early return inside
        // the loop.
        modid$breakingArea = true;
        try {
            for (int processed = 0; processed < MODID_MAX_BLOCKS_PER_TICK && !modid$miningQueue.isEmpty(); processed++) {
                if (!player.getMainHandItem().is(ItemTags.PICKAXES)) {
                    modid$miningQueue.clear();
                    modid$miningDimension = null;
                    return;
                }
                BlockPos target = modid$miningQueue.removeFirst();
                // Each position is checked again when reached, because the world may have changed
                // since it was queued; a negative destroy speed marks an unbreakable block, which
                // is left alone.
                if (!player.level().hasChunkAt(target)) continue;
                BlockState targetState = player.level().getBlockState(target);
                if (!targetState.isAir() && !targetState.is(BlockTags.MINEABLE_WITH_SHOVEL)
                    && player.level().getBlockEntity(target) == null
                    && targetState.getDestroySpeed(player.level(), target) >= 0.0f) {
                    destroyBlock(target);
                }
            }
        } finally {
            modid$breakingArea = false;
            // A queue that is still non-empty keeps its dimension for the next tick.
            if (modid$miningQueue.isEmpty()) {
                modid$miningDimension = null;
            }
        }
    }
}
