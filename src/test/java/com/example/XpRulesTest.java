/*
 * Checks ProgressionNiveles.experienciaRequerida directly, then the four XP sources in a full
 * game: blocks broken with a pickaxe, mobs killed, damage taken and arrows shot from a distance.
 * Each case starts from zero XP.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The level curve and the XP tables and conditions of the four XP handlers. */
class XpRulesTest {
    @TempDir
    Path world;

    /**
     * Level 0 needs 25, level 5 needs 100 and level 7 needs 140. Negative levels are treated like
     * 0, and Integer.MAX_VALUE gives Integer.MAX_VALUE rather than overflowing.
     */
    @Test
    void requiredXpFollowsTheDocumentedCurveFromZeroAndCapsAtIntMax() {
        assertEquals(25, ProgressionNiveles.experienciaRequerida(0));
        assertEquals(100, ProgressionNiveles.experienciaRequerida(5));
        assertEquals(140, ProgressionNiveles.experienciaRequerida(7));
        assertEquals(25, ProgressionNiveles.experienciaRequerida(-4));
        assertEquals(Integer.MAX_VALUE, ProgressionNiveles.experienciaRequerida(Integer.MAX_VALUE));
    }

    @Test
    void blocksGiveXpByTableWithOresBeforeThePickaxeTag() throws Exception {
        Main game = new Main(world, 0L);
        IPlayerArbol data = (IPlayerArbol) game.player();
        game.run("hold diamond_pickaxe");
        // Deepslate and nether ore variants are listed beside plain blocks, and gravel and oak
        // planks are expected to give nothing.
        Map<String, Integer> xpByBlock = Map.of("deepslate_emerald_ore", 20, "nether_gold_ore", 10, "deepslate_redstone_ore", 5,
                "nether_quartz_ore", 3, "netherrack", 2, "gravel", 0, "oak_planks", 0);
        xpByBlock.forEach((block, xp) -> {
            data.setXpMineria(0);
            data.setNivelMineria(9);
            game.run("set 0 70 3 " + block);
            game.run("break 0 70 3");
            assertEquals(xp, data.getXpMineria(), block);
        });
    }

    @Test
    void killsGiveXpByTableAndUnlistedMobsNothing() throws Exception {
        Main game = new Main(world, 0L);
        IPlayerArbol data = (IPlayerArbol) game.player();
        data.setNivelCombate(9);
        Map<String, Integer> xpByMob = Map.of("stray", 10, "witch", 30, "blaze", 0, "pig", 0);
        xpByMob.forEach((mob, xp) -> {
            data.setXpCombate(0);
            game.run("kill " + mob);
            assertEquals(xp, data.getXpCombate(), mob);
        });
    }

    @Test
    void tankXpIsHalfTheDamageCappedNeedsTwoDamageAndALivingPlayer() throws Exception {
        Main game = new Main(world, 0L);
        IPlayerArbol data = (IPlayerArbol) game.player();
        data.setNivelCombate(9);
        // 1.9 damage gives nothing. Half of 80 damage would be 40, but 25 is expected as the cap,
        // here with combat node 500 owned.
        game.run("hurt 1.9");
        assertEquals(0, data.getXpCombate());
        data.setNodoCombate(500, true);
        game.run("hurt 80");
        assertEquals(25, data.getXpCombate());

        data.setXpCombate(0);
        // Health 0 counts as dead, so the next hit must give no XP.
        game.player().setHealth(0.0F);
        game.run("hurt 10");
        assertEquals(0, ((IPlayerArbol) game.player()).getXpCombate());
    }

    @Test
    void arrowDistanceBonusesStartPastTwentyAndFortyAndExcludeEachOther() throws Exception {
        Main game = new Main(world, 0L);
        IPlayerArbol data = (IPlayerArbol) game.player();
        data.setNivelArqueria(9);
        game.run("hold bow");
        // Each entry holds pitch, distance and expected XP: 20 blocks gives 12, 25 gives 32, and
        // 45, aimed 7 degrees up, gives 62. The bonuses past 20 and past 40 are therefore expected
        // not to add up.
        for (String[] shot : new String[][] {{"0", "20", "12"}, {"0", "25", "32"}, {"-7", "45", "62"}}) {
            data.setXpArqueria(0);
            game.run("look south " + shot[0]);
            game.run("shoot zombie " + shot[1]);
            assertEquals(Integer.parseInt(shot[2]), data.getXpArqueria(), shot[1] + " blocks");
        }
    }
}
