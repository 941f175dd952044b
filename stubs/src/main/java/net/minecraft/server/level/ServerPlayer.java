// Stand-in for Minecraft's server-side player: its connection to the client, its game mode for
// breaking blocks, and messages and experience sent to its client.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode;
    public ServerGamePacketListenerImpl connection;

    public ServerPlayer(ServerLevel level, UUID uuid) {
        super(level);
        this.gameMode = new ServerPlayerGameMode(this);
        setUUID(uuid);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    @Override
    public void tick() {
        gameMode.tick();
        super.tick();
        if (connection != null) connection.client.receiveExperienceLevel(experienceLevel);
    }

    @Override
    public void sendSystemMessage(Component message) {
        if (connection != null) connection.client.receiveSystemMessage(message);
    }
}
