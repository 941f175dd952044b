/*
 * Drives a whole game through Main. enviarAccion from ExampleModClient sends an action, a "tick"
 * run lets the server handle it, and the test then reads either the server player's IPlayerArbol
 * or the client player's copy. Other commands given to run relog, break blocks, kill the player or
 * set vanilla levels, and run returns the printed output, which is searched for chat lines.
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

/** The server's actions, the sync to the client, and the saved data. */
class SkillStateJobsTest {
    @TempDir
    Path world;

    @Test
    void theServerAnswersEachAction() throws Exception {
        Main game = new Main(world, 0L);
        IPlayerArbol data = (IPlayerArbol) game.player();
        // Three points buy nodes 1, 5 and 8 in tree 0, one point each.
        data.setPuntosMineria(3);
        ExampleModClient.enviarAccion(1, 0, 1);
        ExampleModClient.enviarAccion(1, 0, 5);
        ExampleModClient.enviarAccion(1, 0, 8);
        game.run("tick");
        assertTrue(data.hasNodoMineria(1) && data.hasNodoMineria(5) && data.hasNodoMineria(8));

        // As these checks expect, code 2 refunds a node, 4 sets the area mode, 5 toggles the grid
        // and 6 sets the arrow mode. Area mode 7, asked for with only nodes 1 and 5 left, is
        // expected to come out as 1.
        ExampleModClient.enviarAccion(2, 0, 8);
        ExampleModClient.enviarAccion(4, 0, 7);
        ExampleModClient.enviarAccion(5, 0, 0);
        ExampleModClient.enviarAccion(6, 2, 1);
        game.run("tick");
        assertFalse(data.hasNodoMineria(8));
        assertEquals(1, data.getModoMinadoArea());
        assertFalse(data.isMostrarCuadriculaMinado());
        assertEquals(1, data.getModoFlechasArqueria());

        // With 30 levels, code 3 resets tree 0: the nodes go, the three points come back and all
        // 30 levels are spent.
        game.run("levels 30");
        ExampleModClient.enviarAccion(3, 0, 0);
        String output = game.run("tick");
        assertFalse(data.hasNodoMineria(1) || data.hasNodoMineria(5));
        assertEquals(3, data.getPuntosMineria());
        assertEquals(0, game.player().experienceLevel);
        assertTrue(output.contains("chat: Arbol reiniciado. Se consumieron 30 niveles de experiencia vanilla."), output);
    }

    /**
     * The client copy updates on a relog, after a broken stone gives 2 XP, and after death. A
     * value set directly on the server is not sent by a tick alone, only after code 0 asks for it.
     */
    @Test
    void theClientGetsTheStateOnJoinAfterChangesAfterRespawnAndOnRequest() throws Exception {
        Main game = new Main(world, 0L);
        ((IPlayerArbol) game.player()).setNivelCombate(4);
        game.run("relog");
        assertEquals(4, ((IPlayerArbol) game.client.player).getNivelCombate());

        game.run("hold diamond_pickaxe");
        game.run("set 0 64 2 stone");
        game.run("break 0 64 2");
        assertEquals(2, ((IPlayerArbol) game.client.player).getXpMineria());

        game.run("die");
        assertEquals(4, ((IPlayerArbol) game.client.player).getNivelCombate());

        ((IPlayerArbol) game.player()).setNivelArqueria(6);
        game.run("tick");
        assertEquals(0, ((IPlayerArbol) game.client.player).getNivelArqueria());
        ExampleModClient.enviarAccion(0, 0, 0);
        game.run("tick");
        assertEquals(6, ((IPlayerArbol) game.client.player).getNivelArqueria());
    }

    @Test
    void skillDataIsSavedWithThePlayerAndCopiedOnRespawnButTheWills() throws Exception {
        Main game = new Main(world, 0L);
        IPlayerArbol data = (IPlayerArbol) game.player();
        data.setNivelMineria(3);
        data.setNodoArqueria(500, true);
        data.setMostrarCuadriculaMinado(false);
        data.setVoluntadesConsumidas(1);
        game.run("relog");
        data = (IPlayerArbol) game.player();
        assertEquals(3, data.getNivelMineria());
        assertTrue(data.hasNodoArqueria(500));
        assertFalse(data.isMostrarCuadriculaMinado());
        assertEquals(1, data.getVoluntadesConsumidas());

        // Death keeps the level and the nodes but sets getVoluntadesConsumidas back to 0, while
        // the relog above kept all four values.
        game.run("die");
        data = (IPlayerArbol) game.player();
        assertEquals(3, data.getNivelMineria());
        assertTrue(data.hasNodoArqueria(500));
        assertEquals(0, data.getVoluntadesConsumidas());
    }
}
