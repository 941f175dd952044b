// Stand-in for Minecraft's GUI item render state: an item drawn at a position under a pose.
package net.minecraft.client.renderer.state.gui;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.item.TrackingItemStackRenderState;

import org.joml.Matrix3x2f;

public final class GuiItemRenderState {
    private final Matrix3x2f pose;
    private final TrackingItemStackRenderState itemStackRenderState;
    private final int x;
    private final int y;
    private final ScreenRectangle scissorArea;

    public GuiItemRenderState(Matrix3x2f pose, TrackingItemStackRenderState itemStackRenderState, int x, int y, ScreenRectangle scissorArea) {
        this.pose = pose;
        this.itemStackRenderState = itemStackRenderState;
        this.x = x;
        this.y = y;
        this.scissorArea = scissorArea;
    }

    public Matrix3x2f pose() {
        return pose;
    }

    public TrackingItemStackRenderState itemStackRenderState() {
        return itemStackRenderState;
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }

    public ScreenRectangle scissorArea() {
        return scissorArea;
    }
}
