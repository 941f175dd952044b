// Stand-in for Minecraft's attributes.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    /**
     * Only max health is defined here, unlike Minecraft's many attributes.
     */
    public static final Attribute MAX_HEALTH = new Attribute("max_health", 20.0);

    private Attributes() {
    }
}
