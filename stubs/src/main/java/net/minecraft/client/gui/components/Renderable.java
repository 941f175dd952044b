// Stand-in for Minecraft's renderable GUI element.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;

@FunctionalInterface
public interface Renderable {
    void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick);
}
