/*
 * Plays mining through game commands and checks mining XP and level-ups, the rule that a
 * player-placed block gives no XP, and the fortune, efficiency and area nodes. Tests start from a
 * fresh game in a temporary world, set up blocks with set, fill or place, break them, and read the
 * server player's skill data, block states or printed output; count is also used by the client
 * tests to tally sound names.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Mining XP and the mining nodes' effects, played through the start's commands. */
class MiningJobsTest {
    @TempDir
    Path world;

    static int count(String output, String text) {
        // The limit of -1 keeps trailing empty pieces, so pieces minus one counts every
        // occurrence, even one at the end; for example "a x b x" split on "x" gives three pieces,
        // so 2. Quoting makes regex characters match literally.
        return output.split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    @Test
    void breakingBlocksGivesXpAndSeveralLevelUpsFromOneGain() throws Exception {
        Main game = new Main(world, 0L);
        IPlayerArbol data = (IPlayerArbol) game.player();
        game.run("hold diamond_pickaxe");
        game.run("set 0 64 2 stone");
        // One stone block gives 2 XP.
        game.run("break 0 64 2");
        assertEquals(2, data.getXpMineria());

        data.setXpMineria(20);
        game.run("set 0 64 2 ancient_debris");
        // Starting from 20 XP, one ancient debris gives enough for two level-ups at once, ending
        // at level 2 with 5 XP left and 2 points, with the level-up particles and sound.
        String output = game.run("break 0 64 2");
        assertEquals(2, data.getNivelMineria());
        assertEquals(5, data.getXpMineria());
        assertEquals(2, data.getPuntosMineria());
        assertTrue(output.contains("chat: ⛏ ¡Nivel de Minería: 2! (+1 Punto)"), output);
        assertTrue(output.contains("particles: dust x100, end_rod x36, firework x20"), output);
        assertTrue(output.contains("minecraft:entity.player.levelup"), output);
    }

    @Test
    void aPlacedBlockGivesNoXpOnceButTheSpotDoesAfterwards() throws Exception {
        Main game = new Main(world, 0L);
        IPlayerArbol data = (IPlayerArbol) game.player();
        game.run("hold diamond_pickaxe");
        // Placing goes through BlockItemMixin, so this stone gives no XP; stone set by command at
        // the same spot afterwards gives 2, so the spot is no longer marked.
        game.run("place 5 64 5 stone");
        game.run("break 5 64 5");
        assertEquals(0, data.getXpMineria());
        game.run("set 5 64 5 stone");
        game.run("break 5 64 5");
        assertEquals(2, data.getXpMineria());
        game.run("set 6 64 5 stone");
        game.run("break 6 64 5");
        assertEquals(4, data.getXpMineria());
    }

    @Test
    void fortuneNodesAddOreDropsButNeverWithSilkTouch() throws Exception {
        Main game = new Main(world, 0L);
        IPlayerArbol data = (IPlayerArbol) game.player();
        // Fortune nodes 4, 7 and 10 over 10 by 4 = 40 iron ore must drop raw iron more than 40
        // times; with silk touch each ore drops itself once and no raw iron.
        for (int fortune : new int[] {4, 7, 10}) data.setNodoMineria(fortune, true);
        StringBuilder plain = new StringBuilder();
        StringBuilder silk = new StringBuilder();
        for (StringBuilder output : new StringBuilder[] {plain, silk}) {
            game.run(output == plain ? "hold diamond_pickaxe" : "hold diamond_pickaxe silk_touch");
            // The area is refilled before each pass because the first pass leaves it empty.
            game.run("fill -5 64 2 4 64 5 iron_ore");
            for (int x = -5; x < 5; x++) {
                for (int z = 2; z < 6; z++) output.append(game.run("break " + x + " 64 " + z));
            }
        }
        assertTrue(count(plain.toString(), "drop raw_iron x1") > 40, plain.toString());
        assertEquals(40, count(silk.toString(), "drop iron_ore x1"));
        assertEquals(0, count(silk.toString(), "raw_iron"));
    }

    @Test
    void efficiencyNodesSpeedUpDiggingWithAPickaxeOnly() throws Exception {
        Main game = new Main(world, 0L);
        // Efficiency nodes 3, 6 and 9 raise the diamond pickaxe's base dig speed of 8 on stone to
        // 9.20, that is 8 × 1.15, while a stick stays at 1.00.
        for (int efficiency : new int[] {3, 6, 9}) ((IPlayerArbol) game.player()).setNodoMineria(efficiency, true);
        game.run("set 0 64 2 stone");
        game.run("hold diamond_pickaxe");
        assertTrue(game.run("break 0 64 2").contains("dig speed 9.20 for stone"));
        game.run("set 0 64 2 stone");
        game.run("hold stick");
        assertTrue(game.run("break 0 64 2").contains("dig speed 1.00 for stone"));
    }

    @Test
    void anAreaNodeBreaksTheBlocksAroundTheMinedOne() throws Exception {
        Main game = new Main(world, 0L);
        IPlayerArbol data = (IPlayerArbol) game.player();
        // Node 5 in mode 1, facing north, breaks the 3 by 3 square around 0,64,-2 at z -2; blocks
        // above it and behind it stay, and nine stones give 9 × 2 = 18 XP.
        data.setNodoMineria(5, true);
        data.setModoMinadoArea(1);
        game.run("hold diamond_pickaxe");
        game.run("fill -3 62 -4 3 67 -2 stone");
        game.run("look north 0");
        game.run("break 0 64 -2");

        var level = game.player().level();
        for (int x = -1; x <= 1; x++) {
            for (int y = 63; y <= 65; y++) assertTrue(level.getBlockState(new BlockPos(x, y, -2)).isAir(), x + " " + y);
        }
        assertEquals(Blocks.STONE, level.getBlockState(new BlockPos(0, 66, -2)).getBlock());
        assertEquals(Blocks.STONE, level.getBlockState(new BlockPos(0, 64, -3)).getBlock());
        assertEquals(18, data.getXpMineria());
    }
}
