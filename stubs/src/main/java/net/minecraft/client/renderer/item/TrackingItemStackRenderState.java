// Stand-in for Minecraft's item render state: which item to draw. With no models here, each item
// is drawn as a square in a colour of its own.
package net.minecraft.client.renderer.item;

import net.minecraft.world.item.ItemStack;

public class TrackingItemStackRenderState {
    private final ItemStack stack;

    public TrackingItemStackRenderState(ItemStack stack) {
        this.stack = stack;
    }

    public ItemStack stack() {
        return stack;
    }

    /** An opaque colour taken from the item's name. */
    public int color() {
        int hash = stack.getItem().getName().hashCode() * 0x9E3779B9;
        return 0xFF000000 | (hash >>> 8) | 0x404040;
    }
}
