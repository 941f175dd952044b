// Stand-in for Minecraft's item: name, tags, durability, tool speed, and how it is used.
package net.minecraft.world.item;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Item {
    private static final Map<String, Item> BY_NAME = new LinkedHashMap<>();

    private final String name;
    private final Properties properties;

    public Item(String name, Properties properties) {
        this.name = name;
        this.properties = properties;
        BY_NAME.put(name, this);
    }

    /** The item with this name, or null. */
    public static Item byName(String name) {
        Items.init();
        return BY_NAME.get(name);
    }

    public String getName() {
        return name;
    }

    public boolean is(TagKey<Item> tag) {
        return properties.tags.contains(tag);
    }

    public int getMaxDamage() {
        return properties.durability;
    }

    public float getAttackDamage() {
        return properties.attackDamage;
    }

    /** A tool digs the blocks of its tag at its speed; everything else digs at 1. */
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        return properties.mineable != null && state.is(properties.mineable) ? properties.speed : 1.0F;
    }

    /** Blocks that need a pickaxe drop nothing when dug with anything else. */
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        // Tool tier is not checked here. In Minecraft, a pickaxe of too low a material still drops
        // nothing from blocks above its tier.
        return !state.getBlock().requiresCorrectTool() || properties.mineable != null && state.is(properties.mineable);
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 0;
    }

    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
    }

    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        return false;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class Properties {
        private final Set<TagKey<Item>> tags = new HashSet<>();
        private int durability;
        private TagKey<Block> mineable;
        private float speed = 1.0F;
        private float attackDamage = 1.0F;

        public Properties durability(int durability) {
            this.durability = durability;
            return this;
        }

        public Properties tool(TagKey<Item> kind, TagKey<Block> mineable, float speed, int durability, float attackDamage) {
            tags.add(kind);
            this.mineable = mineable;
            this.speed = speed;
            this.durability = durability;
            this.attackDamage = attackDamage;
            return this;
        }

        public Properties tag(TagKey<Item> tag) {
            tags.add(tag);
            return this;
        }
    }
}
