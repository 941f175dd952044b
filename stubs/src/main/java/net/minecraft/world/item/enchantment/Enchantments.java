// Stand-in for Minecraft's enchantment keys.
package net.minecraft.world.item.enchantment;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Holds only the silk touch key, which ALL lists.
 */
public final class Enchantments {
    public static final ResourceKey<Enchantment> SILK_TOUCH = ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace("silk_touch"));
    public static final List<ResourceKey<Enchantment>> ALL = List.of(SILK_TOUCH);

    private Enchantments() {
    }
}
