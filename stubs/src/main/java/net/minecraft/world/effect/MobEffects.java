// Stand-in for Minecraft's status effects.
package net.minecraft.world.effect;

/**
 * Plain values; Minecraft's are registry holders.
 */
public final class MobEffects {
    public static final MobEffect REGENERATION = new MobEffect("regeneration");
    public static final MobEffect ABSORPTION = new MobEffect("absorption");
    public static final MobEffect FIRE_RESISTANCE = new MobEffect("fire_resistance");

    private MobEffects() {
    }
}
