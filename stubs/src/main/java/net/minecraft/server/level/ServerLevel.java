// Stand-in for Minecraft's server level: what happens in it is sent to the players in it.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, false, server.registryAccess(), seed);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /**
     * Ignores position, spread and speed, reaching every connected player in this level;
     * Minecraft's reaches only nearby players.
     */
    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count,
                             double xDist, double yDist, double zDist, double speed) {
        int sent = 0;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.level() == this && player.connection != null) {
                player.connection.client.receiveParticles(particle, count);
                sent++;
            }
        }
        return sent;
    }

    @Override
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player != except && player.level() == this && player.connection != null) player.connection.client.receiveSound(sound);
        }
    }

    public void broadcastEntityEvent(Entity entity, byte event) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.level() == this && player.connection != null) player.connection.client.receiveEntityEvent(entity, event);
        }
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        super.addFreshEntity(entity);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.level() == this && player.connection != null) player.connection.client.receiveAddEntity(entity);
        }
        return true;
    }
}
