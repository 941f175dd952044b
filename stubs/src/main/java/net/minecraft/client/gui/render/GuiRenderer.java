// Stand-in for Minecraft's GUI renderer: draws each submitted item as a 16x16 square in its
// item's colour times a tint (white unless something sets one), under the item's pose and scissor.
package net.minecraft.client.gui.render;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.state.gui.GuiItemRenderState;
import net.minecraft.util.ARGB;

import org.joml.Vector2f;

public class GuiRenderer {
    private final Graphics2D graphics;
    private final int scale;

    public GuiRenderer(Graphics2D graphics, int scale) {
        this.graphics = graphics;
        this.scale = scale;
    }

    public void renderItem(GuiItemRenderState state) {
        drawItem(state, 0xFFFFFFFF);
    }

    /** The square takes exactly the tinted colour, alpha included, over whatever lay beneath. */
    private void drawItem(GuiItemRenderState state, int tint) {
        Vector2f from = state.pose().transformPosition(new Vector2f(state.x(), state.y()));
        Vector2f to = state.pose().transformPosition(new Vector2f(state.x() + 16, state.y() + 16));
        ScreenRectangle scissor = state.scissorArea();
        Shape previousClip = graphics.getClip();
        graphics.setClip(scissor == null ? null : new Rectangle(scissor.left() * scale, scissor.top() * scale, scissor.width() * scale, scissor.height() * scale));
        graphics.setColor(new Color(ARGB.multiply(state.itemStackRenderState().color(), tint), true));
        graphics.setComposite(AlphaComposite.Src);
        int x = Math.round(from.x * scale);
        int y = Math.round(from.y * scale);
        graphics.fillRect(x, y, Math.round(to.x * scale) - x, Math.round(to.y * scale) - y);
        graphics.setComposite(AlphaComposite.SrcOver);
        graphics.setClip(previousClip);
    }
}
