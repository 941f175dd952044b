/*
 * Adds a colour to every GUI item render state. When a state is constructed, it copies the colour
 * that ItemRenderColor currently holds for this thread, and it returns that colour through
 * ColoredGuiItemRenderState. A state built inside ItemRenderColor.renderWithColor keeps that
 * colour after the scope ends, and a state built outside one carries -1.
 */
package com.example.client.mixin;

import com.example.client.render.ColoredGuiItemRenderState;
import com.example.client.render.ItemRenderColor;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.item.TrackingItemStackRenderState;
import net.minecraft.client.renderer.state.gui.GuiItemRenderState;

import org.joml.Matrix3x2f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GuiItemRenderState.class)
public abstract class GuiItemRenderStateMixin implements ColoredGuiItemRenderState {

    @Unique
    private int modid$itemColor = -1;

    /**
     * Injected at RETURN, so the capture happens once the constructor has finished.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void modid$captureItemColor(Matrix3x2f pose,
                                        TrackingItemStackRenderState itemStackRenderState,
                                        int x,
                                        int y,
                                        ScreenRectangle scissorArea,
                                        CallbackInfo ci) {
        modid$itemColor = ItemRenderColor.currentColor();
    }

    @Override
    public int modid$getItemColor() {
        return modid$itemColor;
    }
}
