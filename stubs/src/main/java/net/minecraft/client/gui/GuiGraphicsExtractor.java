// Stand-in for Minecraft's GUI graphics: draws fills, text, textures and items into an image, in
// GUI pixels scaled by the GUI scale, under a 2D pose and an optional scissor.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.renderer.item.TrackingItemStackRenderState;
import net.minecraft.client.renderer.state.gui.GuiItemRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    private static final Map<Identifier, BufferedImage> TEXTURES = new HashMap<>();
    private static final java.awt.Font TEXT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8);

    private final Graphics2D graphics;
    private final int scale;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final GuiRenderer renderer;
    private ScreenRectangle scissor;

    public GuiGraphicsExtractor(BufferedImage target, int scale) {
        this.graphics = target.createGraphics();
        this.scale = scale;
        this.renderer = new GuiRenderer(graphics, scale);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setFont(TEXT_FONT.deriveFont(8.0F * scale));
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(RenderPipeline pipeline, int x1, int y1, int x2, int y2, int color) {
        Rectangle area = area(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2));
        graphics.setColor(new Color(color, true));
        graphics.fillRect(area.x, area.y, area.width, area.height);
    }

    /** Each character is drawn in its own cell of the font's width. */
    public void text(Font font, String text, int x, int y, int color) {
        // The font argument is ignored and each character sits in a fixed cell of Font.CHAR_WIDTH,
        // whereas Minecraft advances the pen by each glyph's own width in its own font.
        graphics.setColor(new Color(color, true));
        for (int i = 0; i < text.length(); i++) {
            Rectangle cell = area(x + i * Font.CHAR_WIDTH, y, x + (i + 1) * Font.CHAR_WIDTH, y + 7);
            graphics.drawString(String.valueOf(text.charAt(i)), cell.x, cell.y + cell.height);
        }
    }

    /** Draws the width x height region at u, v of a texture of the given size; a missing texture is a checkered placeholder. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        BufferedImage image = TEXTURES.computeIfAbsent(texture, GuiGraphicsExtractor::load);
        Rectangle area = area(x, y, x + width, y + height);
        float sx = (float) image.getWidth() / textureWidth;
        float sy = (float) image.getHeight() / textureHeight;
        graphics.drawImage(image, area.x, area.y, area.x + area.width, area.y + area.height,
                Math.round(u * sx), Math.round(v * sy), Math.round((u + width) * sx), Math.round((v + height) * sy), null);
    }

    /** Builds the item's render state with the current pose and scissor and hands it to the renderer. */
    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        renderer.renderItem(new GuiItemRenderState(new Matrix3x2f(pose), new TrackingItemStackRenderState(stack), x, y, scissor));
    }

    /**
     * Each call replaces the scissor outright and disableScissor clears it entirely, whereas
     * Minecraft keeps a scissor stack in which each new area is cut down to the area enclosing it.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        scissor = new ScreenRectangle(x1, y1, x2 - x1, y2 - y1);
        graphics.setClip(clip());
    }

    public void disableScissor() {
        scissor = null;
        graphics.setClip(null);
    }

    private Rectangle clip() {
        return scissor == null ? null : new Rectangle(scissor.left() * scale, scissor.top() * scale, scissor.width() * scale, scissor.height() * scale);
    }

    /** The image rectangle covered by the GUI rectangle under the current pose. */
    private Rectangle area(float x1, float y1, float x2, float y2) {
        Vector2f from = pose.transformPosition(new Vector2f(x1, y1));
        Vector2f to = pose.transformPosition(new Vector2f(x2, y2));
        int left = Math.round(from.x * scale);
        int top = Math.round(from.y * scale);
        return new Rectangle(left, top, Math.round(to.x * scale) - left, Math.round(to.y * scale) - top);
    }

    private static BufferedImage load(Identifier texture) {
        try (InputStream in = GuiGraphicsExtractor.class.getResourceAsStream("/assets/" + texture.getNamespace() + "/" + texture.getPath())) {
            if (in != null) return ImageIO.read(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        BufferedImage missing = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        for (int px = 0; px < 16; px++) {
            for (int py = 0; py < 16; py++) missing.setRGB(px, py, (px < 8) == (py < 8) ? 0xFFF800F8 : 0xFF000000);
        }
        return missing;
    }
}
