/*
 * Snapshots a player's skill data into one payload and writes it back: levels, xp, points and
 * modes for three trees, a consumed count, and node ownership per tree. from() reads each getter
 * and packs each tree's nodes into a 64-byte bitset. The codec writes the scalars as varints plus
 * one boolean, then the three arrays; read() consumes them in the same order. applyTo() clamps
 * negative counters to zero and rewrites every node of each tree from its bitset.
 */
package com.example.network;

import com.example.IPlayerArbol;
import com.example.SkillTreeRegistry;

import java.util.Arrays;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record SkillStatePayload(
        int miningLevel, int miningXp, int miningPoints, int miningMode, boolean miningGrid,
        int combatLevel, int combatXp, int combatPoints,
        int archeryLevel, int archeryXp, int archeryPoints, int archeryMode,
        int consumedWills,
        byte[] miningNodes, byte[] combatNodes, byte[] archeryNodes
) implements CustomPacketPayload {

    /**
     * The size is also the wire length of each array, and readNodes reads exactly this many, so
     * both ends must agree on it.
     */
    private static final int NODE_BYTES = 64; // 512 bits cubren los nodos 1..511.

    public static final CustomPacketPayload.Type<SkillStatePayload> TYPE = new CustomPacketPayload.Type<>(
            Identifier.fromNamespaceAndPath("modid", "skill_state"));

    /**
     * The stream carries no tags or length prefixes, so write and read must list fields in
     * identical order and the node arrays stay fixed-length.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SkillStatePayload> CODEC = StreamCodec.of(
            (buf, data) -> write(buf, data),
            SkillStatePayload::read
    );

    public static SkillStatePayload from(IPlayerArbol data) {
        return new SkillStatePayload(
                data.getNivelMineria(), data.getXpMineria(), data.getPuntosMineria(), data.getModoMinadoArea(), data.isMostrarCuadriculaMinado(),
                data.getNivelCombate(), data.getXpCombate(), data.getPuntosCombate(),
                data.getNivelArqueria(), data.getXpArqueria(), data.getPuntosArqueria(), data.getModoFlechasArqueria(),
                data.getVoluntadesConsumidas(),
                packNodes(data, SkillTreeRegistry.MINING), packNodes(data, SkillTreeRegistry.COMBAT), packNodes(data, SkillTreeRegistry.ARCHERY)
        );
    }

    public void applyTo(IPlayerArbol data) {
        // Negative counters become zero, e.g. a miningXp of -5 is stored as 0; the two modes and
        // the grid flag pass through unchanged.
        data.setNivelMineria(Math.max(0, this.miningLevel));
        data.setXpMineria(Math.max(0, this.miningXp));
        data.setPuntosMineria(Math.max(0, this.miningPoints));
        data.setModoMinadoArea(this.miningMode);
        data.setMostrarCuadriculaMinado(this.miningGrid);

        data.setNivelCombate(Math.max(0, this.combatLevel));
        data.setXpCombate(Math.max(0, this.combatXp));
        data.setPuntosCombate(Math.max(0, this.combatPoints));

        data.setNivelArqueria(Math.max(0, this.archeryLevel));
        data.setXpArqueria(Math.max(0, this.archeryXp));
        data.setPuntosArqueria(Math.max(0, this.archeryPoints));
        data.setModoFlechasArqueria(this.archeryMode);

        data.setVoluntadesConsumidas(Math.max(0, this.consumedWills));

        // Each call sets all nodes 1..511 of that tree, so nodes whose bit is clear are switched
        // off rather than left as they were.
        unpackNodes(data, SkillTreeRegistry.MINING, this.miningNodes);
        unpackNodes(data, SkillTreeRegistry.COMBAT, this.combatNodes);
        unpackNodes(data, SkillTreeRegistry.ARCHERY, this.archeryNodes);
    }

    private static void write(RegistryFriendlyByteBuf buf, SkillStatePayload data) {
        buf.writeVarInt(data.miningLevel);
        buf.writeVarInt(data.miningXp);
        buf.writeVarInt(data.miningPoints);
        buf.writeVarInt(data.miningMode);
        buf.writeBoolean(data.miningGrid);

        buf.writeVarInt(data.combatLevel);
        buf.writeVarInt(data.combatXp);
        buf.writeVarInt(data.combatPoints);

        buf.writeVarInt(data.archeryLevel);
        buf.writeVarInt(data.archeryXp);
        buf.writeVarInt(data.archeryPoints);
        buf.writeVarInt(data.archeryMode);

        buf.writeVarInt(data.consumedWills);

        // Padding or truncating to 64 bytes keeps the output aligned with read, which always takes
        // 64 bytes per tree.
        buf.writeBytes(normalize(data.miningNodes));
        buf.writeBytes(normalize(data.combatNodes));
        buf.writeBytes(normalize(data.archeryNodes));
    }

    private static SkillStatePayload read(RegistryFriendlyByteBuf buf) {
        return new SkillStatePayload(
                buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readBoolean(),
                buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                buf.readVarInt(),
                readNodes(buf), readNodes(buf), readNodes(buf)
        );
    }

    /**
     * Node id maps to bit (id & 7) of byte id >>> 3, e.g. node 10 sets bit 2 of byte 1, giving
     * 0x04. A tree value other than MINING or COMBAT falls to the archery lookup.
     */
    private static byte[] packNodes(IPlayerArbol data, int tree) {
        byte[] out = new byte[NODE_BYTES];
        for (int id = 1; id < NODE_BYTES * 8; id++) {
            boolean has = switch (tree) {
                case SkillTreeRegistry.MINING -> data.hasNodoMineria(id);
                case SkillTreeRegistry.COMBAT -> data.hasNodoCombate(id);
                default -> data.hasNodoArqueria(id);
            };
            if (has) out[id >>> 3] |= (byte) (1 << (id & 7));
        }
        return out;
    }

    private static void unpackNodes(IPlayerArbol data, int tree, byte[] raw) {
        byte[] safe = normalize(raw);
        for (int id = 1; id < NODE_BYTES * 8; id++) {
            // Mirror of packNodes: the same byte and bit are tested, so a round trip restores each
            // node 1..511.
            boolean has = (safe[id >>> 3] & (1 << (id & 7))) != 0;
            switch (tree) {
                case SkillTreeRegistry.MINING -> data.setNodoMineria(id, has);
                case SkillTreeRegistry.COMBAT -> data.setNodoCombate(id, has);
                default -> data.setNodoArqueria(id, has);
            }
        }
    }

    /**
     * With fewer than 64 readable bytes, readBytes throws instead of returning a partial array.
     */
    private static byte[] readNodes(RegistryFriendlyByteBuf buf) {
        byte[] out = new byte[NODE_BYTES];
        buf.readBytes(out);
        return out;
    }

    /**
     * A 64-byte array is returned as is; any other length yields a copy, e.g. 10 bytes become 64
     * with bytes 10..63 zero, and longer arrays are cut to 64.
     */
    private static byte[] normalize(byte[] raw) {
        return raw.length == NODE_BYTES ? raw : Arrays.copyOf(raw, NODE_BYTES);
    }

    /**
     * The networking layer uses this TYPE to pair the payload with its registered codec.
     */
    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
