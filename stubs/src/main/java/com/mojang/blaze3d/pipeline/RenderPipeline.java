// Stand-in for Minecraft's render pipeline: names how a GUI element is drawn.
package com.mojang.blaze3d.pipeline;

import net.minecraft.resources.Identifier;

public record RenderPipeline(Identifier location) {
}
