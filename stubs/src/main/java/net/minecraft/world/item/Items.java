// Stand-in for Minecraft's items, with a block item for every block.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Creates a few fixed items with tool stats from small factories, then a block item for each block
 * except air when the class initializes; calling init() only forces that initialization.
 */
public final class Items {
    public static final Item AIR = item("air");
    public static final Item STICK = item("stick");
    public static final Item WOODEN_PICKAXE = pickaxe("wooden_pickaxe", 2.0F, 59);
    public static final Item IRON_PICKAXE = pickaxe("iron_pickaxe", 6.0F, 250);
    public static final Item GOLDEN_PICKAXE = pickaxe("golden_pickaxe", 12.0F, 32);
    public static final Item DIAMOND_PICKAXE = pickaxe("diamond_pickaxe", 8.0F, 1561);
    public static final Item NETHERITE_PICKAXE = pickaxe("netherite_pickaxe", 9.0F, 2031);
    public static final Item DIAMOND_SHOVEL = new Item("diamond_shovel", new Item.Properties().tool(ItemTags.SHOVELS, BlockTags.MINEABLE_WITH_SHOVEL, 8.0F, 1561, 5.5F));
    public static final Item IRON_SWORD = sword("iron_sword", 250, 6.0F);
    public static final Item GOLDEN_SWORD = sword("golden_sword", 32, 4.0F);
    public static final Item DIAMOND_SWORD = sword("diamond_sword", 1561, 7.0F);
    public static final Item NETHERITE_SWORD = sword("netherite_sword", 2031, 8.0F);
    public static final Item BOW = new BowItem("bow", new Item.Properties().durability(384));
    public static final Item CROSSBOW = new CrossbowItem("crossbow", new Item.Properties().durability(465));
    /**
     * Arrows are plain items with the arrows tag here, whereas Minecraft gives them their own
     * arrow item classes.
     */
    public static final Item ARROW = new Item("arrow", new Item.Properties().tag(ItemTags.ARROWS));
    public static final Item SPECTRAL_ARROW = new Item("spectral_arrow", new Item.Properties().tag(ItemTags.ARROWS));
    public static final Item COAL = item("coal");
    public static final Item RAW_COPPER = item("raw_copper");
    public static final Item RAW_IRON = item("raw_iron");
    public static final Item RAW_GOLD = item("raw_gold");
    public static final Item DIAMOND = item("diamond");
    public static final Item EMERALD = item("emerald");
    public static final Item LAPIS_LAZULI = item("lapis_lazuli");
    public static final Item REDSTONE = item("redstone");
    public static final Item GOLD_NUGGET = item("gold_nugget");
    public static final Item QUARTZ = item("quartz");
    public static final Item GHAST_TEAR = item("ghast_tear");
    public static final Item GOLDEN_APPLE = item("golden_apple");
    public static final Item IRON_CHESTPLATE = item("iron_chestplate");
    public static final Item EXPERIENCE_BOTTLE = item("experience_bottle");
    public static final Item TOTEM_OF_UNDYING = item("totem_of_undying");
    public static final Item REPEATER = item("repeater");
    public static final Item BARRIER = item("barrier");

    static {
        for (Block block : Blocks.all()) {
            if (block != Blocks.AIR) new BlockItem(block, new Item.Properties());
        }
    }

    private Items() {
    }

    /** Loads every item, block items included. */
    static void init() {
    }

    private static Item item(String name) {
        return new Item(name, new Item.Properties());
    }

    private static Item pickaxe(String name, float speed, int durability) {
        return new Item(name, new Item.Properties().tool(ItemTags.PICKAXES, BlockTags.MINEABLE_WITH_PICKAXE, speed, durability, 4.0F));
    }

    private static Item sword(String name, int durability, float attackDamage) {
        return new Item(name, new Item.Properties().durability(durability).tool(ItemTags.SWORDS, null, 1.0F, durability, attackDamage));
    }
}
