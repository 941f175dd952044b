/*
 * Checks rules the client enforces on its own: screen refusals with their chat messages and
 * sounds, which area modes can be picked, K presses while a screen is open or when the server has
 * no receiver, the automatic-fire draw time, and the nesting of ItemRenderColor. Game tests reuse
 * ClientJobsTest.game and its click coordinates, and read results from the server player's data or
 * the printed output.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.client.render.ItemRenderColor;
import com.example.network.SkillActionPayload;

import java.nio.file.Path;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The skill screen's local checks, the client tick's rules, and the item colour scope. */
class ClientRulesTest {
    @TempDir
    Path world;

    @Test
    void theScreenRefusesRefundsThatCutTheTreeAndLetsOnlyUnlockedAreaModesBeChosen() throws Exception {
        // With mining nodes 1, 3, 5, 6 and 8 owned, refunding node 3 would cut other nodes off
        // from the root and is refused with a chat line and the villager sound, while node 6 at
        // 157,171 refunds normally.
        Main game = ClientJobsTest.game(world, 0, 1, 3, 6, 5, 8);
        IPlayerArbol data = (IPlayerArbol) game.player();
        game.run("key K");
        String output = game.run("click " + ClientJobsTest.FIRST_LEFT + " right");
        assertTrue(output.contains("chat: No puedes devolverlo porque separaria otros nodos del origen."), output);
        assertTrue(output.contains("minecraft:entity.villager.no"), output);
        assertTrue(data.hasNodoMineria(3));
        game.run("click 157 171 right");
        assertFalse(data.hasNodoMineria(6));

        // 292,118 leaves the mode at 0 because that mode is not unlocked, while 187,118 selects
        // mode 2.
        game.run("click 390 27");
        game.run("click 292 118");
        assertEquals(0, data.getModoMinadoArea());
        game.run("click 187 118");
        assertEquals(2, data.getModoMinadoArea());
    }

    @Test
    void theFivePointNodesAndTheResetAreRefusedLocallyWithTheirMessages() throws Exception {
        // Four combat points, four archery points and 29 levels each fall one short of what is
        // needed, so all three attempts below are refused with their own messages.
        Main game = ClientJobsTest.game(world, 1, 1, 6, 12, 18);
        ((IPlayerArbol) game.player()).setPuntosCombate(4);
        for (int node : new int[] {1, 4, 7, 10}) ((IPlayerArbol) game.player()).setNodoArqueria(node, true);
        ((IPlayerArbol) game.player()).setPuntosArqueria(4);
        game.run("levels 29");
        game.run("key K");
        game.run("tick");
        // 89,25 opens the combat tab and 61,171 is its special node; 118,25 opens the archery tab,
        // where 397,219 is the special node.
        game.run("click 89 25");
        assertTrue(game.run("click 61 171").contains("chat: Voluntad Inquebrantable cuesta 5 puntos de combate."));
        game.run("click 118 25");
        assertTrue(game.run("click 397 219").contains("chat: Este nodo especial cuesta 5 puntos de arqueria."));
        game.run("click 455 98");
        assertTrue(game.run("click 180 160").contains("chat: Necesitas 30 niveles de experiencia vanilla para reiniciar este arbol."));
        IPlayerArbol data = (IPlayerArbol) game.player();
        // Neither special node was bought, and archery node 1 is still owned after the refused
        // reset.
        assertFalse(data.hasNodoCombate(500) || data.hasNodoArqueria(500));
        assertTrue(data.hasNodoArqueria(1));
    }

    @Test
    void kPressesWhileAScreenIsOpenAreDroppedAndNoModOnTheServerOnlyWarns() throws Exception {
        Main game = new Main(world, 0L);
        // The second press comes while the screen is open and is dropped; after close and a tick
        // no screen remains, so that press did not reopen it.
        game.run("key K");
        game.run("key K");
        game.run("close");
        game.run("tick");
        assertNull(game.client.screen);

        // The server's action receiver is removed so the client sees no mod on the server, and the
        // finally block registers it again so later tests still find it.
        @SuppressWarnings("unchecked")
        var receiver = (ServerPlayNetworking.PlayPayloadHandler<SkillActionPayload>) ServerPlayNetworking.unregisterGlobalReceiver(SkillActionPayload.TYPE.id());
        try {
            String output = game.run("key K");
            assertTrue(output.contains("chat: El servidor necesita tener instalado Arbol de Habilidades."), output);
            assertNull(game.client.screen);
        } finally {
            ServerPlayNetworking.registerGlobalReceiver(SkillActionPayload.TYPE, receiver);
        }
    }

    @Test
    void automaticFireDrawsTwentyTicksWithoutReloadNodes() throws Exception {
        Main game = ClientJobsTest.game(world, 2, 501);
        game.run("hold bow");
        game.run("use on");
        // With node 501 and no reload nodes, 60 ticks of held use produce two shots.
        assertEquals(2, MiningJobsTest.count(game.run("tick 60"), "minecraft:entity.arrow.shoot"));
    }

    @Test
    void nestedItemColoursRestoreTheOuterOneEvenWhenTheInnerRenderThrows() {
        // seen keeps the colour seen inside the inner call and the colour seen after it ends with
        // an exception.
        int[] seen = new int[2];
        ItemRenderColor.renderWithColor(0x80808080, () -> {
            assertThrows(IllegalStateException.class, () -> ItemRenderColor.renderWithColor(0x11223344, () -> {
                seen[0] = ItemRenderColor.currentColor();
                throw new IllegalStateException("inner");
            }));
            seen[1] = ItemRenderColor.currentColor();
        });
        assertEquals(0x11223344, seen[0]);
        assertEquals(0x80808080, seen[1]);
        // Outside every call the current colour is -1, the value GuiRendererMixin treats as no
        // colour.
        assertEquals(-1, ItemRenderColor.currentColor());
    }
}
