/*
 * Drives a headless game through text commands and checks archery XP, levelling, and what owned
 * archery nodes do to shots. Each test builds a fresh game in a temporary world through bowGame,
 * which gives the server player the listed archery nodes and then holds a bow, so every later
 * shoot command fires from that setup. Assertions read either the player's archery counters or the
 * text a command prints.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Archery XP and the archery nodes' effects, played through the start's commands. */
class ArcheryJobsTest {
    @TempDir
    Path world;

    /**
     * With no arguments no node is owned, which gives the baseline shot the other cases are
     * compared with.
     */
    private Main bowGame(int... archeryNodes) throws Exception {
        Main game = new Main(world, 0L);
        for (int node : archeryNodes) ((IPlayerArbol) game.player()).setNodoArqueria(node, true);
        game.run("hold bow");
        return game;
    }

    @Test
    void arrowHitsGiveXpByDamageDistanceAndTarget() throws Exception {
        Main game = bowGame();
        IPlayerArbol data = (IPlayerArbol) game.player();
        // A zombie hit at 10 gives 12 archery XP with no nodes; the blaze shot then crosses a
        // level threshold, leaving level 2 with 9 XP carried over.
        game.run("shoot zombie 10");
        assertEquals(12, data.getXpArqueria());
        game.run("shoot blaze 25");
        assertEquals(2, data.getNivelArqueria());
        assertEquals(9, data.getXpArqueria());
    }

    @Test
    void damageNodesStrengthenArrows() throws Exception {
        // Nodes 4, 7 and 10 together raise the same zombie hit to 6.6 damage.
        assertTrue(bowGame(4, 7, 10).run("shoot zombie 10").contains("took 6.6 damage"));
    }

    @Test
    void reloadNodesMakeAShortDrawStronger() throws Exception {
        // The same short-draw shot deals 3.0 damage with no nodes and 4.0 with reload nodes 3, 6
        // and 9.
        assertTrue(bowGame().run("shoot zombie 1 11").contains("took 3.0 damage"));
        assertTrue(bowGame(3, 6, 9).run("shoot zombie 1 11").contains("took 4.0 damage"));
    }

    @Test
    void multishotAddsUnpickableArrowsStraightOrInAFan() throws Exception {
        Main game = bowGame(5, 8, 11);
        // The stone wall spans x -8 to 8 and y 60 to 70 at z 12, so arrows stick in it and their
        // resting spots can be compared.
        game.run("fill -8 60 12 8 70 12 stone");
        String straight = game.run("shoot ghast 6");
        assertTrue(straight.contains("shot 7 arrows (1 pickup allowed, 6 pickup creative_only)"), straight);
        // In straight mode the seven arrows all stick at one distinct spot; only one of them may
        // be picked up.
        assertEquals(1, straight.lines().filter(line -> line.startsWith("arrow stuck at")).distinct().count(), straight);

        ((IPlayerArbol) game.player()).setModoFlechasArqueria(1);
        // Mode 1 is the fan, so the same shot must spread the arrows over more than two distinct
        // spots.
        String fan = game.run("shoot ghast 6");
        assertTrue(fan.lines().filter(line -> line.startsWith("arrow stuck at")).distinct().count() > 2, fan);
    }

    @Test
    void hitscanArrowsFlyStraightAndFar() throws Exception {
        // At distance 60 an unskilled shot deals nothing, while node 500 makes the arrow reach the
        // zombie and kill it with 20.0 damage.
        assertTrue(bowGame().run("shoot zombie 60").contains("took 0.0 damage"));
        assertTrue(bowGame(500).run("shoot zombie 60").contains("took 20.0 damage and died"));
    }
}
