/*
 * Checks that IPlayerArbol skill data survives two round trips: a ServerPlayer save and load
 * through a JsonValueStore, and an encode and decode through the SkillStatePayload and
 * SkillActionPayload codecs. fullPlayer sets every field away from its default. summary flattens
 * all getters into one string, so a single assertEquals compares them all. load reads a JsonObject
 * into a fresh player.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.network.SkillActionPayload;
import com.example.network.SkillStatePayload;
import com.google.gson.JsonObject;

import io.netty.buffer.Unpooled;

import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.JsonValueStore;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Skill data saved with the player and loaded back, and the two payloads on the wire. */
class SaveAndWireRulesTest {
    @TempDir
    Path world;

    private IPlayerArbol player() {
        return SkillTreeDataTest.newPlayer(world);
    }

    /**
     * Values 1 to 10 all differ, so two fields swapped in the save or the codec show up. The grid
     * flag is set false because an empty load gives true. Node 511 is the last id that 64 bytes of
     * eight bits can hold (512 ids, 0 to 511).
     */
    private IPlayerArbol fullPlayer() {
        IPlayerArbol data = player();
        data.setNivelMineria(1);
        data.setXpMineria(2);
        data.setPuntosMineria(3);
        data.setModoMinadoArea(4);
        data.setMostrarCuadriculaMinado(false);
        data.setNivelCombate(5);
        data.setXpCombate(6);
        data.setPuntosCombate(7);
        data.setNivelArqueria(8);
        data.setXpArqueria(9);
        data.setPuntosArqueria(10);
        data.setModoFlechasArqueria(1);
        data.setVoluntadesConsumidas(2);
        data.setNodoMineria(511, true);
        data.setNodoCombate(500, true);
        data.setNodoArqueria(37, true);
        return data;
    }

    /**
     * hasNodoArqueria(36) is expected false beside the owned 37, so a node written one bit off
     * changes the string.
     */
    private static String summary(IPlayerArbol d) {
        return Arrays.toString(new Object[] {d.getNivelMineria(), d.getXpMineria(), d.getPuntosMineria(), d.getModoMinadoArea(),
                d.isMostrarCuadriculaMinado(), d.getNivelCombate(), d.getXpCombate(), d.getPuntosCombate(), d.getNivelArqueria(),
                d.getXpArqueria(), d.getPuntosArqueria(), d.getModoFlechasArqueria(), d.getVoluntadesConsumidas(),
                d.hasNodoMineria(511), d.hasNodoCombate(500), d.hasNodoArqueria(37), d.hasNodoArqueria(36)});
    }

    private IPlayerArbol load(JsonObject saved) {
        IPlayerArbol data = player();
        ((ServerPlayer) data).load(new JsonValueStore(saved));
        return data;
    }

    @Test
    void everyFieldSurvivesASaveAndLoad() {
        IPlayerArbol saved = fullPlayer();
        JsonValueStore store = new JsonValueStore(new JsonObject());
        ((ServerPlayer) saved).saveWithoutId(store);
        assertEquals(summary(saved), summary(load(store.data())));
    }

    @Test
    void oldKeysAreStillReadMissingKeysGiveDefaultsAndOutOfRangeValuesAreClamped() {
        JsonObject old = new JsonObject();
        // These keys are expected to still be read. Value 1 marks a node, but 2 under NodoArq_9
        // does not, and ArbolTotemUsado feeds getVoluntadesConsumidas.
        old.addProperty("NodoMin_5", 1);
        old.addProperty("NodoCom_500", 1);
        old.addProperty("NodoArq_9", 2);
        old.addProperty("ArbolTotemUsado", 1);
        IPlayerArbol fromOldKeys = load(old);
        assertTrue(fromOldKeys.hasNodoMineria(5) && fromOldKeys.hasNodoCombate(500));
        assertFalse(fromOldKeys.hasNodoArqueria(9));
        assertEquals(1, fromOldKeys.getVoluntadesConsumidas());

        IPlayerArbol fromNothing = load(new JsonObject());
        assertTrue(fromNothing.isMostrarCuadriculaMinado());
        assertEquals(0, fromNothing.getNivelMineria() + fromNothing.getModoMinadoArea() + fromNothing.getVoluntadesConsumidas());

        JsonObject wild = new JsonObject();
        wild.addProperty("ArbolModoMinadoArea", 12);
        wild.addProperty("ArbolModoFlechasArqueria", 5);
        wild.addProperty("ArbolNivelMineria", -3);
        wild.addProperty("ArbolMostrarCuadriculaMinado", 2);
        IPlayerArbol clamped = load(wild);
        // 12 is expected to clamp to 8, 5 to 1 and -3 to 0, and the value 2 under the boolean key
        // is expected to read as false.
        assertEquals(8, clamped.getModoMinadoArea());
        assertEquals(1, clamped.getModoFlechasArqueria());
        assertEquals(0, clamped.getNivelMineria());
        assertFalse(clamped.isMostrarCuadriculaMinado());
    }

    private static RegistryFriendlyByteBuf buffer() {
        return new RegistryFriendlyByteBuf(Unpooled.buffer(), new RegistryAccess());
    }

    @Test
    void bothPayloadsSurviveTheirCodecs() {
        IPlayerArbol sent = fullPlayer();
        RegistryFriendlyByteBuf buf = buffer();
        // Both steps use one buffer, and the readableBytes check of 0 shows the decoder read
        // exactly what the encoder wrote.
        SkillStatePayload.CODEC.encode(buf, SkillStatePayload.from(sent));
        IPlayerArbol received = player();
        SkillStatePayload.CODEC.decode(buf).applyTo(received);
        assertEquals(0, buf.readableBytes());
        assertEquals(summary(sent), summary(received));

        // The drained buffer is reused here, and -2 and 300, which does not fit in a byte, check
        // that negative and wider values come back unchanged.
        SkillActionPayload.CODEC.encode(buf, new SkillActionPayload(6, -2, 300));
        assertEquals(new SkillActionPayload(6, -2, 300), SkillActionPayload.CODEC.decode(buf));
        assertEquals(0, buf.readableBytes());
    }

    /**
     * The payload constructor gets arrays of 10, 70 and 0 bytes, and each is expected to decode as
     * 64 bytes: padded with zeros or with its tail dropped.
     */
    @Test
    void nodeArraysArePaddedOrCutToSixtyFourBytes() {
        byte[] shortNodes = new byte[10];
        // Byte 1 holding 4 sets bit 2, which is expected to read as mining node 10 (1 times 8 plus
        // 2), with 11 still clear.
        shortNodes[1] = 4;
        byte[] longNodes = new byte[70];
        // Every bit is set, so after the cut to 64 bytes every combat id up to 511 reads as owned.
        Arrays.fill(longNodes, (byte) -1);
        RegistryFriendlyByteBuf buf = buffer();
        SkillStatePayload.CODEC.encode(buf, new SkillStatePayload(0, 0, 0, 0, true, 0, 0, 0, 0, 0, 0, 0, 0, shortNodes, longNodes, new byte[0]));
        SkillStatePayload decoded = SkillStatePayload.CODEC.decode(buf);
        assertEquals(0, buf.readableBytes());
        assertArrayEquals(Arrays.copyOf(shortNodes, 64), decoded.miningNodes());
        assertArrayEquals(Arrays.copyOf(longNodes, 64), decoded.combatNodes());
        assertArrayEquals(new byte[64], decoded.archeryNodes());

        IPlayerArbol data = player();
        // This node is set before applyTo and is expected to be gone afterwards, because the
        // decoded archery array is all zeros: applyTo replaces the nodes rather than merging them.
        data.setNodoArqueria(3, true);
        decoded.applyTo(data);
        assertTrue(data.hasNodoMineria(10) && data.hasNodoCombate(511));
        assertFalse(data.hasNodoMineria(11) || data.hasNodoArqueria(3));
    }
}
