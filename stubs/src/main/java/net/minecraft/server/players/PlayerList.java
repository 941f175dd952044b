// Stand-in for Minecraft's player list: joining (saved data loaded), leaving (saved), respawning.
package net.minecraft.server.players;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.storage.JsonValueStore;

public class PlayerList {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** The player joins at the spawn point with their saved data; the client gets its player. */
    public ServerPlayer placeNewPlayer(ClientPacketListener client, UUID uuid) {
        ServerPlayer player = new ServerPlayer(server.overworld(), uuid);
        // Fixed spawn point here; Minecraft uses the level's spawn.
        player.setPos(0.5, 64.0, 0.5);
        // Data is JSON here; Minecraft stores NBT .dat files.
        Path file = dataFile(uuid);
        if (Files.exists(file)) {
            try {
                player.load(new JsonValueStore(JsonParser.parseString(Files.readString(file)).getAsJsonObject()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        ServerGamePacketListenerImpl handler = new ServerGamePacketListenerImpl(player, client);
        player.connection = handler;
        client.handleLogin(handler);
        players.add(player);
        server.overworld().addFreshEntity(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, payload -> ServerPlayNetworking.send(handler.player, payload), server);
        return player;
    }

    /** The player leaves: their data is saved and they are removed from the level. */
    public void remove(ServerPlayer player) {
        save(player);
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
        players.remove(player);
        player.discard();
        player.connection.client.handleDisconnect();
        player.connection = null;
    }

    /** A new player replaces the old one at the spawn point, keeping the held item and levels. */
    public ServerPlayer respawn(ServerPlayer oldPlayer, boolean alive) {
        ServerPlayer newPlayer = new ServerPlayer(server.overworld(), oldPlayer.getUUID());
        newPlayer.setPos(0.5, 64.0, 0.5);
        // The held item and level carry over whether or not the player was alive; Minecraft keeps
        // them on death only under the keepInventory rule.
        newPlayer.setItemInHand(InteractionHand.MAIN_HAND, oldPlayer.getMainHandItem());
        newPlayer.experienceLevel = oldPlayer.experienceLevel;
        newPlayer.connection = oldPlayer.connection;
        newPlayer.connection.player = newPlayer;
        oldPlayer.connection = null;
        oldPlayer.discard();
        players.set(players.indexOf(oldPlayer), newPlayer);
        ServerPlayerEvents.COPY_FROM.invoker().copyFromPlayer(oldPlayer, newPlayer, alive);
        newPlayer.connection.client.handleRespawn(newPlayer);
        server.overworld().addFreshEntity(newPlayer);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(oldPlayer, newPlayer, alive);
        return newPlayer;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) return player;
        }
        return null;
    }

    public List<ServerPlayer> getPlayers() {
        // Returns a snapshot, so removing players while iterating it is allowed; Minecraft returns
        // the live list.
        return List.copyOf(players);
    }

    public void saveAll() {
        players.forEach(this::save);
    }

    private void save(ServerPlayer player) {
        JsonValueStore output = new JsonValueStore(new JsonObject());
        player.saveWithoutId(output);
        try {
            Files.createDirectories(dataFile(player.getUUID()).getParent());
            Files.writeString(dataFile(player.getUUID()), GSON.toJson(output.data()));
        } catch (IOException e) {
            // A write failure throws here; Minecraft logs failed player saves instead.
            throw new UncheckedIOException(e);
        }
    }

    private Path dataFile(UUID uuid) {
        return server.getWorldPath().resolve("playerdata").resolve(uuid + ".json");
    }
}
