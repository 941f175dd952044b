// Stand-in for Fabric API's client networking. Receivers run when the server sends their payload;
// sending reaches the server's receivers through the payload codec.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistry.clientboundPlay().isRegistered(type)) throw new IllegalArgumentException("Payload type not registered: " + type.id());
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** True only while connected to a server that registered a receiver for the type. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        Minecraft client = Minecraft.getInstance();
        return client != null && client.getConnection() != null && ServerPlayNetworking.hasReceiver(type);
    }

    public static void send(CustomPacketPayload payload) {
        // Throws unless the server registered a receiver for the type, unlike Fabric API, whose
        // send only needs a connection.
        if (!canSend(payload.type())) throw new IllegalStateException("The server cannot receive " + payload.type().id());
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        connection.sendPayload(PayloadTypeRegistry.serverboundPlay().transmit(payload, connection.registryAccess()));
    }

    public static boolean hasReceiver(CustomPacketPayload.Type<?> type) {
        return RECEIVERS.containsKey(type.id());
    }

    /** Delivers a payload that arrived from the server to its receiver. */
    @SuppressWarnings("unchecked")
    public static void receive(Minecraft client, CustomPacketPayload payload) {
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        if (handler != null) handler.receive(payload, new Context() {
            @Override public Minecraft client() { return client; }
            @Override public LocalPlayer player() { return client.player; }
        });
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * Offers only client and player, unlike Fabric API's context, which also gives a response
     * sender.
     */
    public interface Context {
        Minecraft client();

        LocalPlayer player();
    }
}
