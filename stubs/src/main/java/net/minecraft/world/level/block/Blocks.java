// Stand-in for Minecraft's blocks: stones, ores, soils, a chest and bedrock.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;

/**
 * Registers each block into one list in field order, which all() exposes read-only and byName
 * searches linearly; ALL is declared first so that it exists before any register call.
 */
public final class Blocks {
    private static final List<Block> ALL = new ArrayList<>();

    public static final Block AIR = register(new Block("air", 0.0F, null, false, Set.of()));
    public static final Block STONE = pickaxe("stone", 1.5F, "cobblestone");
    public static final Block COBBLESTONE = pickaxe("cobblestone", 2.0F, "cobblestone");
    /**
     * Drops itself here, whereas in Minecraft deepslate drops cobbled deepslate.
     */
    public static final Block DEEPSLATE = pickaxe("deepslate", 3.0F, "deepslate");
    public static final Block NETHERRACK = pickaxe("netherrack", 0.4F, "netherrack");
    public static final Block OBSIDIAN = pickaxe("obsidian", 50.0F, "obsidian");
    public static final Block COAL_ORE = pickaxe("coal_ore", 3.0F, "coal");
    public static final Block DEEPSLATE_COAL_ORE = pickaxe("deepslate_coal_ore", 4.5F, "coal");
    public static final Block COPPER_ORE = pickaxe("copper_ore", 3.0F, "raw_copper");
    public static final Block DEEPSLATE_COPPER_ORE = pickaxe("deepslate_copper_ore", 4.5F, "raw_copper");
    public static final Block IRON_ORE = pickaxe("iron_ore", 3.0F, "raw_iron");
    public static final Block DEEPSLATE_IRON_ORE = pickaxe("deepslate_iron_ore", 4.5F, "raw_iron");
    public static final Block GOLD_ORE = pickaxe("gold_ore", 3.0F, "raw_gold");
    public static final Block DEEPSLATE_GOLD_ORE = pickaxe("deepslate_gold_ore", 4.5F, "raw_gold");
    public static final Block DIAMOND_ORE = pickaxe("diamond_ore", 3.0F, "diamond");
    public static final Block DEEPSLATE_DIAMOND_ORE = pickaxe("deepslate_diamond_ore", 4.5F, "diamond");
    public static final Block EMERALD_ORE = pickaxe("emerald_ore", 3.0F, "emerald");
    public static final Block DEEPSLATE_EMERALD_ORE = pickaxe("deepslate_emerald_ore", 4.5F, "emerald");
    public static final Block LAPIS_ORE = pickaxe("lapis_ore", 3.0F, "lapis_lazuli");
    public static final Block DEEPSLATE_LAPIS_ORE = pickaxe("deepslate_lapis_ore", 4.5F, "lapis_lazuli");
    public static final Block REDSTONE_ORE = pickaxe("redstone_ore", 3.0F, "redstone");
    public static final Block DEEPSLATE_REDSTONE_ORE = pickaxe("deepslate_redstone_ore", 4.5F, "redstone");
    public static final Block NETHER_GOLD_ORE = pickaxe("nether_gold_ore", 3.0F, "gold_nugget");
    public static final Block NETHER_QUARTZ_ORE = pickaxe("nether_quartz_ore", 3.0F, "quartz");
    public static final Block ANCIENT_DEBRIS = pickaxe("ancient_debris", 30.0F, "ancient_debris");
    public static final Block DIRT = shovel("dirt", 0.5F, "dirt");
    public static final Block GRASS_BLOCK = shovel("grass_block", 0.6F, "dirt");
    public static final Block SAND = shovel("sand", 0.5F, "sand");
    /**
     * Always drops gravel, whereas Minecraft sometimes drops flint instead.
     */
    public static final Block GRAVEL = shovel("gravel", 0.6F, "gravel");
    public static final Block OAK_PLANKS = register(new Block("oak_planks", 2.0F, "oak_planks", false, Set.of(BlockTags.MINEABLE_WITH_AXE)));
    public static final Block CHEST = register(new Block("chest", 2.5F, "chest", true, Set.of(BlockTags.MINEABLE_WITH_AXE)));
    public static final Block BEDROCK = register(new Block("bedrock", -1.0F, null, false, Set.of()));

    private Blocks() {
    }

    public static List<Block> all() {
        return Collections.unmodifiableList(ALL);
    }

    /** The block with this name, or null. */
    public static Block byName(String name) {
        for (Block block : ALL) {
            if (block.getName().equals(name)) return block;
        }
        return null;
    }

    private static Block register(Block block) {
        ALL.add(block);
        return block;
    }

    private static Block pickaxe(String name, float destroyTime, String drop) {
        return register(new Block(name, destroyTime, drop, false, Set.<TagKey<Block>>of(BlockTags.MINEABLE_WITH_PICKAXE)));
    }

    private static Block shovel(String name, float destroyTime, String drop) {
        return register(new Block(name, destroyTime, drop, false, Set.<TagKey<Block>>of(BlockTags.MINEABLE_WITH_SHOVEL)));
    }
}
