package com.example.client.mixin;

import com.example.client.render.ColoredGuiItemRenderState;

import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.renderer.state.gui.GuiItemRenderState;
import net.minecraft.util.ARGB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Tints each GUI item with the colour GuiItemRenderStateMixin captured for it. Items drawn without
 * a colour keep the renderer's own tint.
 */
@Mixin(GuiRenderer.class)
public abstract class GuiRendererMixin {

    @ModifyArg(method = "renderItem", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/render/GuiRenderer;drawItem(Lnet/minecraft/client/renderer/state/gui/GuiItemRenderState;I)V"), index = 1)
    private int modid$applyItemColor(GuiItemRenderState state, int tint) {
        int color = ((ColoredGuiItemRenderState) (Object) state).modid$getItemColor();
        return color == -1 ? tint : ARGB.multiply(tint, color);
    }
}
