// Stand-in for Minecraft's block: name, hardness, tags, what it drops, and whether it holds a
// block entity.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block with a fixed name, hardness, tag set, single drop name and block-entity flag;
 * dropResources pops one item at the block's centre.
 */
public class Block {
    private final String name;
    private final float destroyTime;
    private final String drop;
    private final boolean hasBlockEntity;
    private final Set<TagKey<Block>> tags;
    private final BlockState defaultState = new BlockState(this);

    /** drop names the item it leaves when dug; null leaves nothing. */
    public Block(String name, float destroyTime, String drop, boolean hasBlockEntity, Set<TagKey<Block>> tags) {
        this.name = name;
        this.destroyTime = destroyTime;
        this.drop = drop;
        this.hasBlockEntity = hasBlockEntity;
        this.tags = tags;
    }

    public String getName() {
        return name;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public float getDestroyTime() {
        return destroyTime;
    }

    public boolean hasBlockEntity() {
        return hasBlockEntity;
    }

    public boolean is(TagKey<Block> tag) {
        return tags.contains(tag);
    }

    public boolean requiresCorrectTool() {
        return is(BlockTags.MINEABLE_WITH_PICKAXE);
    }

    /** Drops what the block leaves: itself with silk touch, its drop otherwise. */
    public static void dropResources(BlockState state, Level level, BlockPos pos, ItemStack tool) {
        Block block = state.getBlock();
        boolean silkTouch = EnchantmentHelper.getItemEnchantmentLevel(
                level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SILK_TOUCH), tool) > 0;
        // This drops one item of one kind with no count scaling, whereas Minecraft uses loot
        // tables, so ores such as redstone drop several.
        String dropped = silkTouch ? block.name : block.drop;
        if (dropped != null) popResource(level, pos, new ItemStack(Item.byName(dropped)));
    }

    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (level.isClientSide() || stack.isEmpty()) return;
        level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
    }

    @Override
    public String toString() {
        return name;
    }
}
