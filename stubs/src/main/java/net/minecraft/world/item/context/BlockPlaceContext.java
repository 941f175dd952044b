// Stand-in for Minecraft's block placement context: who places what, and where.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Placement context whose clicked position is the hit block, where Minecraft usually uses the
 * adjacent one.
 */
public class BlockPlaceContext {
    private final Player player;
    private final ItemStack itemInHand;
    private final BlockHitResult hitResult;

    public BlockPlaceContext(Player player, ItemStack itemInHand, BlockHitResult hitResult) {
        this.player = player;
        this.itemInHand = itemInHand;
        this.hitResult = hitResult;
    }

    public Level getLevel() {
        return player.level();
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    public BlockPos getClickedPos() {
        return hitResult.getBlockPos();
    }
}
