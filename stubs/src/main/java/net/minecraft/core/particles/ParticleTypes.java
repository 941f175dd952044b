// Stand-in for Minecraft's particle types.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

/**
 * Only two of Minecraft's particle types.
 */
public final class ParticleTypes {
    public static final SimpleParticleType END_ROD = new SimpleParticleType(Identifier.withDefaultNamespace("end_rod"));
    public static final SimpleParticleType FIREWORK = new SimpleParticleType(Identifier.withDefaultNamespace("firework"));

    private ParticleTypes() {
    }
}
