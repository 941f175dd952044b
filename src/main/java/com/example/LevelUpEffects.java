/*
 * Plays particle bursts and sounds around a player on the server each time ExampleMod records a
 * level gain, tinted by the skill tree that leveled up.
 */
package com.example;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/** Server-side level-up effects. */
public final class LevelUpEffects {
    private static final int MINING_COLOR = 0xF5C542;
    private static final int COMBAT_COLOR = 0xEF4040;
    private static final int ARCHERY_COLOR = 0x42D9F5;

    private LevelUpEffects() {
    }

    public static void play(ServerPlayer player, int treeId, int level) {
        ServerLevel world = player.level();
        // Any tree id other than combat or archery, including mining, uses the mining color.
        int color = switch (treeId) {
            case SkillTreeRegistry.COMBAT -> COMBAT_COLOR;
            case SkillTreeRegistry.ARCHERY -> ARCHERY_COLOR;
            default -> MINING_COLOR;
        };
        DustParticleOptions dust = new DustParticleOptions(color, 1.35F);
        double x = player.getX();
        double y = player.getY() + 1.0D;
        double z = player.getZ();

        world.sendParticles(dust, x, y, z, 30, 0.65D, 0.9D, 0.65D, 0.04D);
        world.sendParticles(ParticleTypes.END_ROD, x, player.getY() + 0.25D, z,
                18, 0.45D, 0.2D, 0.45D, 0.09D);
        world.sendParticles(ParticleTypes.FIREWORK, x, y + 0.4D, z,
                10, 0.45D, 0.65D, 0.45D, 0.06D);

        // Twenty single particles at 18° steps on a 1.15-block circle, each 0.055 higher than the
        // last, form a rising spiral from 0.15 to about 1.2 above the feet.
        for (int i = 0; i < 20; i++) {
            double angle = Math.PI * 2.0D * i / 20.0D;
            double radius = 1.15D;
            world.sendParticles(dust,
                    x + Math.cos(angle) * radius,
                    player.getY() + 0.15D + i * 0.055D,
                    z + Math.sin(angle) * radius,
                    1, 0.0D, 0.0D, 0.0D, 0.0D);
        }

        // Pitch climbs 0.01 per level and caps at 1.5 from level 50 on, so level 10 plays at 1.1;
        // the second sound plays 0.3 higher, capped at 1.8.
        float pitch = Math.min(1.5F, 1.0F + (level * 0.01F));
        world.playSound(null, player.blockPosition(), SoundEvents.PLAYER_LEVELUP,
                SoundSource.PLAYERS, 1.2F, pitch);
        world.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE,
                SoundSource.PLAYERS, 0.8F, Math.min(1.8F, pitch + 0.3F));
    }
}
