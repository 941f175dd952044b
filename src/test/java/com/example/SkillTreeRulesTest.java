/*
 * Calls SkillTreeRegistry.purchase, refund and reset directly with plain tree indices. Judging by
 * the points they spend, 0 is the mining tree and 1 the combat tree. The last test then checks the
 * server's handling of actions through a full Main game.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.client.ExampleModClient;

import java.nio.file.Path;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The registry's purchase, refund and reset rules, and the server's handling of each action. */
class SkillTreeRulesTest {
    @TempDir
    Path world;

    private IPlayerArbol player() {
        return SkillTreeDataTest.newPlayer(world);
    }

    /**
     * These are refused: trees 3 and -1, ids 0 and 512, and 12 before 6 is owned. Nodes 1, 6, 12
     * and 18 then cost one point each, so four points run out and 7 is refused. Node 500 costs
     * five: four points fail and five succeed.
     */
    @Test
    void purchasesAreRefusedForBadTreesOrIdsOwnedOrUnreachableNodesAndTooFewPoints() throws Exception {
        IPlayerArbol data = player();
        data.setPuntosCombate(4);
        assertFalse(SkillTreeRegistry.purchase(data, 3, 1));
        assertFalse(SkillTreeRegistry.purchase(data, -1, 1));
        assertFalse(SkillTreeRegistry.purchase(data, 1, 0));
        assertFalse(SkillTreeRegistry.purchase(data, 1, 512));
        assertFalse(SkillTreeRegistry.purchase(data, 1, 12));
        assertTrue(SkillTreeRegistry.purchase(data, 1, 1));
        assertFalse(SkillTreeRegistry.purchase(data, 1, 1));
        assertTrue(SkillTreeRegistry.purchase(data, 1, 6));
        assertTrue(SkillTreeRegistry.purchase(data, 1, 12));
        assertTrue(SkillTreeRegistry.purchase(data, 1, 18));
        assertEquals(0, data.getPuntosCombate());
        assertFalse(SkillTreeRegistry.purchase(data, 1, 7));

        data.setPuntosCombate(4);
        assertFalse(SkillTreeRegistry.purchase(data, 1, 500));
        data.setPuntosCombate(5);
        assertTrue(SkillTreeRegistry.purchase(data, 1, 500));
        assertEquals(0, data.getPuntosCombate());
    }

    /**
     * With 1, 3 and 6 owned, 3 and the root 1 are refused while 6 depends on them, and 4 is
     * refused because it is not owned. Taking 6, then 3, then 1 works and returns three points.
     * Node 9, set with no parent, can still be refunded.
     */
    @Test
    void refundsMayNotCutNodesOffTheRootButTheLastNodeMayGo() throws Exception {
        IPlayerArbol data = player();
        for (int node : new int[] {1, 3, 6}) data.setNodoMineria(node, true);
        assertFalse(SkillTreeRegistry.refund(data, 0, 3));
        assertFalse(SkillTreeRegistry.refund(data, 0, 1));
        assertFalse(SkillTreeRegistry.refund(data, 0, 4));
        assertTrue(SkillTreeRegistry.refund(data, 0, 6));
        assertTrue(SkillTreeRegistry.refund(data, 0, 3));
        assertTrue(SkillTreeRegistry.refund(data, 0, 1));
        assertEquals(3, data.getPuntosMineria());

        data.setNodoMineria(9, true);
        assertTrue(SkillTreeRegistry.refund(data, 0, 9));
    }

    /**
     * A reset with nothing owned returns false and keeps area mode 3. Four mining nodes give back
     * 4 points and drop the area mode to 0. Combat nodes 1, 6, 12, 18 and 500 give back 4 + 5 = 9
     * and reset getVoluntadesConsumidas.
     */
    @Test
    void aResetRefundsEveryCostAndClampsTheModesButChangesNothingWhenNothingIsOwned() throws Exception {
        IPlayerArbol data = player();
        data.setModoMinadoArea(3);
        assertFalse(SkillTreeRegistry.reset(data, 0));
        assertEquals(3, data.getModoMinadoArea());

        for (int node : new int[] {1, 5, 8, 11}) data.setNodoMineria(node, true);
        assertTrue(SkillTreeRegistry.reset(data, 0));
        assertEquals(4, data.getPuntosMineria());
        assertEquals(0, data.getModoMinadoArea());

        for (int node : new int[] {1, 6, 12, 18, 500}) data.setNodoCombate(node, true);
        data.setVoluntadesConsumidas(1);
        assertTrue(SkillTreeRegistry.reset(data, 1));
        assertEquals(9, data.getPuntosCombate());
        assertEquals(0, data.getVoluntadesConsumidas());
    }

    /**
     * With nodes 5 and 8 owned, area mode 7 clamps to 2, arrow mode 5 clamps to 1, and negative
     * modes clamp to 0. Setting the client's points to 40 exposes a resync: code 6 with an
     * unchanged mode and the unknown code 9 each bring back the server's 0.
     */
    @Test
    void theServerClampsModesAnswersUnchangedAndUnknownActionsAndChargesResetsOnlyOnSuccess() throws Exception {
        Main game = new Main(world, 0L);
        IPlayerArbol server = (IPlayerArbol) game.player();
        IPlayerArbol client = (IPlayerArbol) game.client.player;
        server.setNodoMineria(5, true);
        server.setNodoMineria(8, true);
        ExampleModClient.enviarAccion(4, 0, 7);
        ExampleModClient.enviarAccion(6, 2, 5);
        game.run("tick");
        assertEquals(2, server.getModoMinadoArea());
        assertEquals(1, server.getModoFlechasArqueria());
        ExampleModClient.enviarAccion(4, 0, -3);
        ExampleModClient.enviarAccion(6, 2, -3);
        game.run("tick");
        assertEquals(0, server.getModoMinadoArea());
        assertEquals(0, server.getModoFlechasArqueria());

        client.setPuntosArqueria(40);
        ExampleModClient.enviarAccion(6, 2, 0);
        game.run("tick");
        assertEquals(0, client.getPuntosArqueria());
        client.setPuntosArqueria(40);
        ExampleModClient.enviarAccion(9, 0, 1);
        game.run("tick");
        assertEquals(0, client.getPuntosArqueria());

        // 29 levels are one short of the 30 a reset needs, so the chat line appears and both the
        // nodes and the levels stay.
        game.run("levels 29");
        ExampleModClient.enviarAccion(3, 0, 0);
        String output = game.run("tick");
        assertTrue(output.contains("chat: Necesitas 30 niveles de experiencia vanilla para reiniciar este arbol."), output);
        assertTrue(server.hasNodoMineria(5));
        assertEquals(29, game.player().experienceLevel);
    }
}
