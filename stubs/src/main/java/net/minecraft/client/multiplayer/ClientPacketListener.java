// Stand-in for Minecraft's client end of the connection: it receives what the server sends and
// passes what the client sends to the server end.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private ServerGamePacketListenerImpl server;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** The player on the server end of this connection. */
    public ServerPlayer serverPlayer() {
        return server.player;
    }

    /**
     * The payload goes straight to the server's handler on the calling thread with no encoding,
     * where Minecraft's client writes it to the network connection.
     */
    public void sendPayload(CustomPacketPayload payload) {
        ServerPlayNetworking.receive(server.player, payload);
    }

    public void receivePayload(CustomPacketPayload payload) {
        ClientPlayNetworking.receive(minecraft, payload);
    }

    public void handleLogin(ServerGamePacketListenerImpl server) {
        this.server = server;
        minecraft.setConnection(this);
        minecraft.level = new ClientLevel(minecraft, registryAccess);
        minecraft.gameMode = new MultiPlayerGameMode(minecraft);
        handleRespawn(server.player);
    }

    /** The client makes a fresh local player for the server's player; its skill data comes later. */
    public void handleRespawn(ServerPlayer player) {
        // Position, rotation, held item and levels are copied straight from the server's player
        // object, where Minecraft's client gets each of these from separate packets.
        LocalPlayer local = new LocalPlayer(minecraft, minecraft.level);
        local.setUUID(player.getUUID());
        local.setPos(player.getX(), player.getY(), player.getZ());
        local.setXRot(player.getXRot());
        local.setYRot(player.getYRot());
        local.setItemInHand(InteractionHand.MAIN_HAND, player.getMainHandItem().copy());
        local.experienceLevel = player.experienceLevel;
        minecraft.player = local;
    }

    public void handleDisconnect() {
        minecraft.setScreen(null);
        minecraft.player = null;
        minecraft.gameMode = null;
        minecraft.setConnection(null);
    }

    public void receiveSystemMessage(Component message) {
        minecraft.chat.add(message.getString());
    }

    public void receiveSound(SoundEvent sound) {
        minecraft.sounds.add(sound.location().toString());
    }

    public void receiveParticles(ParticleOptions particle, int count) {
        minecraft.particles.merge(particle.type().getPath(), count, Integer::sum);
    }

    public void receiveEntityEvent(Entity entity, byte event) {
        minecraft.events.add("entity event " + event + " on " + entity);
    }

    public void receiveAddEntity(Entity entity) {
        if (entity instanceof ItemEntity item) minecraft.events.add("drop " + item.getItem() + " at " + item.blockPosition());
    }

    public void receiveExperienceLevel(int level) {
        if (minecraft.player != null) minecraft.player.experienceLevel = level;
    }
}
