// Stand-in for Minecraft's block tags; blocks list the tags they belong to.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE = TagKey.create("mineable/pickaxe");
    public static final TagKey<Block> MINEABLE_WITH_SHOVEL = TagKey.create("mineable/shovel");
    public static final TagKey<Block> MINEABLE_WITH_AXE = TagKey.create("mineable/axe");

    private BlockTags() {
    }
}
