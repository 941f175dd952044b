// Stand-in for Minecraft's particle options: what kind of particle to show.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public interface ParticleOptions {
    Identifier type();
}
