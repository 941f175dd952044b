/*
 * Plays the client side of a headless game: opening the skill screen with K, reading its rendered
 * pixels, clicking nodes and menus, the mining area preview box and automatic fire. Tests either
 * build a game directly or use the game helper, which grants nodes to the server player and ticks
 * once so the client copy catches up. Screen checks read single GUI pixels from a screenshot
 * through pixel, and clicks use GUI coordinates derived from node JSON positions by the rule in
 * the class comment. Server effects are read back from the server player's skill data.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.client.ArbolHabilidadesScreen;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.item.TrackingItemStackRenderState;
import net.minecraft.util.ARGB;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The client's features, played through the start's commands. The skill screen is 480x270 GUI
 * pixels: its tree view is centred on 240,158, and a node at JSON x,y is clicked at 253 + 0.75x,
 * 171 + 0.75y.
 */
class ClientJobsTest {
    static final String ROOT = "253 171";
    /**
     * 205 is 253 + 0.75 × -64, so FIRST_LEFT is the node at JSON -64,0, and FIRST_UP is JSON 0,-64
     * in the same way.
     */
    static final String FIRST_LEFT = "205 171";
    static final String FIRST_UP = "253 123";

    @TempDir
    Path world;

    /** A game whose player owns these nodes, synced to the client. */
    static Main game(Path world, int tree, int... nodes) throws Exception {
        Main game = new Main(world, 0L);
        IPlayerArbol data = (IPlayerArbol) game.player();
        // Tree 0 sets mining nodes, 1 sets combat nodes and any other value sets archery nodes.
        for (int node : nodes) {
            switch (tree) {
                case 0 -> data.setNodoMineria(node, true);
                case 1 -> data.setNodoCombate(node, true);
                default -> data.setNodoArqueria(node, true);
            }
        }
        // Marking the player dirty and running one tick sends the new state to the client before
        // the helper returns.
        SkillNetworking.markDirty(game.player());
        game.run("tick");
        return game;
    }

    /** The colour at a GUI pixel of the screenshot. */
    static int pixel(BufferedImage image, int x, int y) {
        // A screenshot has four image pixels per GUI pixel, so the sample is taken at offset 1
        // inside each 4×4 block, and alpha is masked off to leave plain RGB.
        return image.getRGB(x * 4 + 1, y * 4 + 1) & 0xFFFFFF;
    }

    @Test
    void keyKAsksForASyncAndOpensTheScreen() throws Exception {
        Main game = new Main(world, 0L);
        ((IPlayerArbol) game.player()).setNivelMineria(3);
        assertTrue(game.run("key K").contains("screen open: Character Improvements"));
        assertInstanceOf(ArbolHabilidadesScreen.class, game.client.screen);
        // Level 3 was set only on the server, so the client copy shows it only after a tick; this
        // proves pressing K also asks for a sync.
        game.run("tick");
        assertEquals(3, ((IPlayerArbol) game.client.player).getNivelMineria());
    }

    @Test
    void theScreenDrawsTabsNodesLinksTheXpBarAndTooltips() throws Exception {
        Main game = new Main(world, 0L);
        ((IPlayerArbol) game.player()).setXpMineria(12);
        game.run("key K");
        game.run("move 10 10");
        BufferedImage screen = game.screenshot();
        // The expected colour is whatever the netherite pickaxe item itself renders as, so this
        // check follows the item model instead of a fixed RGB.
        assertEquals(new TrackingItemStackRenderState(new ItemStack(Items.NETHERITE_PICKAXE)).color() & 0xFFFFFF, pixel(screen, 60, 22));
        assertEquals(0x3CB371, pixel(screen, 238, 156));
        // This pixel turns 0xB87333 once mining node 1 is bought in the click test, so it tracks
        // that node's purchase state.
        assertEquals(0x492E14, pixel(screen, 190, 156));
        assertEquals(0x5AFF28, pixel(screen, 50, 50));
        assertEquals(0x333333, pixel(screen, 140, 50));
        // The link is searched for along row 171 between x 219 and 239 rather than at one exact
        // pixel.
        boolean link = false;
        for (int x = 219; x <= 239; x++) link |= pixel(screen, x, 171) == 0xE0E0E0;
        assertTrue(link);

        game.run("move " + ROOT);
        // Moving the mouse onto the root must change what is drawn at 270,100 compared with the
        // earlier screenshot.
        assertNotEquals(pixel(screen, 270, 100), pixel(game.screenshot(), 270, 100));
    }

    @Test
    void clicksBuyAndRefundAndTheServersAnswerUpdatesTheScreen() throws Exception {
        Main game = new Main(world, 0L);
        IPlayerArbol data = (IPlayerArbol) game.player();
        data.setPuntosMineria(1);
        game.run("key K");
        // The tick lets the screen receive the server's point count before the buy click is sent.
        game.run("tick");
        game.run("click " + ROOT);
        assertTrue(data.hasNodoMineria(1));
        assertEquals(0, data.getPuntosMineria());
        assertEquals(0xB87333, pixel(game.screenshot(), 190, 156));

        // A right click on an owned node refunds it; the client copy shows the point back and the
        // purchase pixel returns to its earlier colour.
        game.run("click " + ROOT + " right");
        assertFalse(data.hasNodoMineria(1));
        assertEquals(1, ((IPlayerArbol) game.client.player).getPuntosMineria());
        assertEquals(0x492E14, pixel(game.screenshot(), 190, 156));
    }

    @Test
    void theResetDialogResetsTheTreeForThirtyLevels() throws Exception {
        // Owned mining nodes 1 and 3 come back as two points, and the 30 levels are spent
        // entirely, leaving level 0.
        Main game = game(world, 0, 1, 3);
        game.run("levels 30");
        game.run("key K");
        // 455,98 opens the reset dialog and 180,160 confirms it.
        game.run("click 455 98");
        game.run("click 180 160");
        IPlayerArbol data = (IPlayerArbol) game.player();
        assertFalse(data.hasNodoMineria(1) || data.hasNodoMineria(3));
        assertEquals(2, data.getPuntosMineria());
        assertEquals(0, game.player().experienceLevel);
    }

    @Test
    void theAreaMenuWithItsGridToggleAndTheArrowModeToggle() throws Exception {
        Main game = game(world, 0, 1, 5);
        game.run("key K");
        // The area menu at 390,27 is opened once for each choice: 290,94 picks mode 1 and 292,190
        // turns the grid off.
        game.run("click 390 27");
        game.run("click 290 94");
        game.run("click 390 27");
        game.run("click 292 190");
        IPlayerArbol data = (IPlayerArbol) game.player();
        assertEquals(1, data.getModoMinadoArea());
        assertFalse(data.isMostrarCuadriculaMinado());

        game.run("click 30 30");
        // On the archery tab at 118,25, the same button at 390,27 toggles the arrow mode to 1
        // instead.
        game.run("click 118 25");
        game.run("click 390 27");
        assertEquals(1, data.getModoFlechasArqueria());
    }

    @Test
    void aPickaxeAimedAtABlockShowsTheAreaBox() throws Exception {
        // Mode 2 has radius 1 and depth 2, so aiming at 0,64,-3 facing north gives x -1 to 2, y 63
        // to 66 and z -4 to -2, drawn with fixed stroke and fill colours.
        Main game = game(world, 0, 1, 5, 8);
        ((IPlayerArbol) game.player()).setModoMinadoArea(2);
        SkillNetworking.markDirty(game.player());
        game.run("hold diamond_pickaxe");
        game.run("look north 0");
        assertTrue(game.run("aim 0 64 -3").contains("box -1 63 -4 to 2 66 -2, stroke cc55ffff, fill 1855ffff"));
        // With no block aimed at, no box is printed.
        assertFalse(game.run("aim none").contains("box"));
    }

    @Test
    void holdingUseWithTheAutomaticNodeFiresOverAndOver() throws Exception {
        // Node 501 with reload nodes 3, 6 and 9 gives three bow shots in 60 ticks, 501 alone gives
        // two with a crossbow, and without 501 holding use fires nothing.
        Main game = game(world, 2, 1, 3, 6, 9, 501);
        game.run("hold bow");
        game.run("use on");
        assertEquals(3, MiningJobsTest.count(game.run("tick 60"), "minecraft:entity.arrow.shoot"));

        game = game(world, 2, 501);
        game.run("hold crossbow");
        game.run("use on");
        assertEquals(2, MiningJobsTest.count(game.run("tick 60"), "minecraft:entity.arrow.shoot"));

        game = game(world, 2);
        game.run("hold bow");
        game.run("use on");
        assertEquals(0, MiningJobsTest.count(game.run("tick 60"), "minecraft:entity.arrow.shoot"));
    }

    @Test
    void lockedNodesDrawTheirIconGreyed() throws Exception {
        Main game = new Main(world, 0L);
        game.run("key K");
        BufferedImage screen = game.screenshot();
        // Unlocked nodes draw the icon in its plain colour, while locked ones multiply it by
        // 0x80808080, roughly halving each channel.
        int plain = new TrackingItemStackRenderState(new ItemStack(Items.NETHERITE_PICKAXE)).color();
        assertEquals(plain & 0xFFFFFF, pixel(screen, 250, 170));
        assertEquals(ARGB.multiply(plain, 0x80808080) & 0xFFFFFF, pixel(screen, 108, 170));
    }
}
