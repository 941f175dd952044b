/*
 * Server-side handling of skill-tree network traffic. It registers a client-to-server action
 * payload and a server-to-client state payload, applies actions on the server thread and pushes
 * the player's full state back. Changed players are only marked in a shared dirty set, which the
 * end-of-tick handler drains, so several changes in one tick cost one sync. Joining players get an
 * immediate sync and disconnecting ones are dropped from the set. Each action handler returns
 * whether data changed, which decides between that deferred sync and an immediate one.
 */
package com.example;

import com.example.network.SkillActionPayload;
import com.example.network.SkillStatePayload;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class SkillNetworking {
    public static final int RESET_LEVEL_COST = 30;
    private static final Set<UUID> DIRTY_PLAYERS = ConcurrentHashMap.newKeySet();

    private SkillNetworking() {
    }

    public static void register() {
        PayloadTypeRegistry.serverboundPlay().register(SkillActionPayload.TYPE, SkillActionPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(SkillStatePayload.TYPE, SkillStatePayload.CODEC);

        // handleAction is scheduled through server.execute, so it runs on the server thread.
        ServerPlayNetworking.registerGlobalReceiver(SkillActionPayload.TYPE, (payload, context) -> context.server().execute(() -> handleAction(context.player(), payload)));
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> sync(handler.player));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> DIRTY_PLAYERS.remove(handler.player.getUUID()));
        // Dirty players are synced at most once per server tick.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (DIRTY_PLAYERS.isEmpty()) {
                return;
            }
            // Copying first and then removing each id one by one means a player marked again
            // during the loop is either synced now or left for the next tick.
            UUID[] pending = DIRTY_PLAYERS.toArray(UUID[]::new);
            for (UUID playerId : pending) {
                if (DIRTY_PLAYERS.remove(playerId)) {
                    var player = server.getPlayerList().getPlayer(playerId);
                    // The result is null when the player is no longer in the player list, and the
                    // id is then simply dropped.
                    if (player != null) {
                        sync(player);
                    }
                }
            }
        });
    }

    public static void markDirty(ServerPlayer player) {
        DIRTY_PLAYERS.add(player.getUUID());
    }

    public static void sync(ServerPlayer player) {
        // canSend is false when the client has not registered the state payload, so such clients
        // are sent nothing.
        if (ServerPlayNetworking.canSend(player, SkillStatePayload.TYPE)) {
            // The ServerPlayer is cast to IPlayerArbol, so every player object passed here must
            // implement it.
            ServerPlayNetworking.send(player, SkillStatePayload.from((IPlayerArbol) player));
        }
    }

    private static void handleAction(ServerPlayer player, SkillActionPayload payload) {
        IPlayerArbol data = (IPlayerArbol) player;
        boolean changed = switch (payload.action()) {
            case SkillActionPayload.PURCHASE -> SkillTreeRegistry.purchase(data, payload.tree(), payload.value());
            case SkillActionPayload.REFUND -> SkillTreeRegistry.refund(data, payload.tree(), payload.value());
            case SkillActionPayload.RESET -> resetTree(player, data, payload.tree());
            case SkillActionPayload.SET_MINING_MODE -> setMiningMode(data, payload.value());
            // Any nonzero value means the grid is shown.
            case SkillActionPayload.SET_MINING_GRID -> setMiningGrid(data, payload.value() != 0);
            case SkillActionPayload.SET_ARCHERY_MODE -> setArcheryMode(data, payload.value());
            default -> false;
        };
        // Unchanged requests still get a sync so the client reverts any optimistic state.
        if (changed) {
            markDirty(player);
        } else {
            sync(player);
        }
    }

    private static boolean resetTree(ServerPlayer player, IPlayerArbol data, int treeId) {
        if (!SkillTreeRegistry.isValidTree(treeId)) {
            return false;
        }
        // The checks run in this order so that levels are only removed after
        // SkillTreeRegistry.reset succeeds; an invalid tree id returns without any message.
        if (player.experienceLevel < RESET_LEVEL_COST) {
            player.sendSystemMessage(Component.literal("§cNecesitas 30 niveles de experiencia vanilla para reiniciar este arbol."));
            return false;
        }
        if (!SkillTreeRegistry.reset(data, treeId)) {
            return false;
        }
        player.giveExperienceLevels(-RESET_LEVEL_COST);
        player.sendSystemMessage(Component.literal("§eArbol reiniciado. Se consumieron 30 niveles de experiencia vanilla."));
        return true;
    }

    private static boolean setMiningMode(IPlayerArbol data, int requestedMode) {
        int allowed = MiningSkillBonuses.unlockedAreaCount(data);
        // Clamps the request to between 0 and the unlocked count: with 3 area nodes owned, a
        // request for 6 becomes 3 and -1 becomes 0.
        int mode = Math.max(0, Math.min(Math.min(8, allowed), requestedMode));
        if (data.getModoMinadoArea() == mode) {
            return false;
        }
        data.setModoMinadoArea(mode);
        return true;
    }

    private static boolean setMiningGrid(IPlayerArbol data, boolean visible) {
        if (data.isMostrarCuadriculaMinado() == visible) {
            return false;
        }
        data.setMostrarCuadriculaMinado(visible);
        return true;
    }

    private static boolean setArcheryMode(IPlayerArbol data, int requestedMode) {
        // Only modes 0 and 1 exist; any other request is pinned to the nearer one.
        int mode = Math.max(0, Math.min(1, requestedMode));
        if (data.getModoFlechasArqueria() == mode) {
            return false;
        }
        data.setModoFlechasArqueria(mode);
        return true;
    }
}
