// Stand-in for Minecraft's particle type without options.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public record SimpleParticleType(Identifier type) implements ParticleOptions {
}
