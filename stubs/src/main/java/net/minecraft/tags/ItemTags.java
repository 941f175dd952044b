// Stand-in for Minecraft's item tags; items list the tags they belong to.
package net.minecraft.tags;

import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> PICKAXES = TagKey.create("pickaxes");
    public static final TagKey<Item> SHOVELS = TagKey.create("shovels");
    public static final TagKey<Item> SWORDS = TagKey.create("swords");
    public static final TagKey<Item> ARROWS = TagKey.create("arrows");

    private ItemTags() {
    }
}
