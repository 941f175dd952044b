// Stand-in for Minecraft's coloured dust particle.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {
    @Override
    public Identifier type() {
        return Identifier.withDefaultNamespace("dust");
    }
}
