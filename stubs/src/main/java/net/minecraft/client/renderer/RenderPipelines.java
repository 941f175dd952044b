// Stand-in for Minecraft's GUI render pipelines.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

/**
 * Holds only two of Minecraft's many pipelines, both of them GUI ones.
 */
public final class RenderPipelines {
    public static final RenderPipeline GUI = new RenderPipeline(Identifier.withDefaultNamespace("pipeline/gui"));
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline(Identifier.withDefaultNamespace("pipeline/gui_textured"));

    private RenderPipelines() {
    }
}
