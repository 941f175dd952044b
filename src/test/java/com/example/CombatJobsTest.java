/*
 * Plays combat through game commands and checks combat XP from kills and from damage taken, and
 * how owned combat nodes change maximum health, regeneration, damage resistance and the will that
 * saves a dying player. Each test starts a fresh game in a temporary world and reads the server
 * player's health, effects, skill data and printed output.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Combat XP and the combat nodes' effects, played through the start's commands. */
class CombatJobsTest {
    @TempDir
    Path world;

    @Test
    void killsGiveCombatXpByMob() throws Exception {
        Main game = new Main(world, 0L);
        IPlayerArbol data = (IPlayerArbol) game.player();
        // Zombie, cow and enderman kills together reach level 1 with 15 XP left over, and the
        // level-up prints a chat line.
        game.run("kill zombie");
        game.run("kill cow");
        String output = game.run("kill enderman");
        assertEquals(1, data.getNivelCombate());
        assertEquals(15, data.getXpCombate());
        assertTrue(output.contains("chat: ⚔ ¡Nivel de Combate: 1! (+1 Punto)"), output);
    }

    @Test
    void damageTakenWhileAliveGivesCombatXp() throws Exception {
        Main game = new Main(world, 0L);
        // Taking 7 damage from 20 health gives 3 combat XP, while lava damage cancelled by fire
        // resistance gives none.
        game.run("hurt 7");
        assertEquals(3, ((IPlayerArbol) game.player()).getXpCombate());
        assertEquals(13.0F, game.player().getHealth());

        game.player().addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 400, 0));
        game.player().hurtServer(game.player().level(), new DamageSource("lava", null, null), 4.0F);
        assertEquals(3, ((IPlayerArbol) game.player()).getXpCombate());
    }

    @Test
    void vitalityRaisesMaxHealthAndRegeneratesEachSecond() throws Exception {
        Main game = new Main(world, 0L);
        IPlayerArbol data = (IPlayerArbol) game.player();
        // Nodes 7 and 13 raise maximum health by 6 to 26; after the 4 damage, 20 ticks with node 6
        // add 0.02, so health goes from 16 to 16.02.
        data.setNodoCombate(7, true);
        data.setNodoCombate(13, true);
        data.setNodoCombate(6, true);
        game.run("hurt 4");
        String output = game.run("tick 20");
        assertEquals(26.0F, game.player().getMaxHealth());
        assertEquals(16.02F, game.player().getHealth(), 1.0E-4F);
        assertTrue(output.contains("health: 16.02/26.0"), output);
    }

    @Test
    void resistanceReducesDamageTaken() throws Exception {
        Main game = new Main(world, 0L);
        ((IPlayerArbol) game.player()).setNodoCombate(8, true);
        game.run("hurt 10");
        assertEquals(10.2F, game.player().getHealth(), 1.0E-4F);
    }

    @Test
    void theWillLeavesTwoHealthWhileChargesRemain() throws Exception {
        Main game = new Main(world, 0L);
        IPlayerArbol data = (IPlayerArbol) game.player();
        // Node 500 gives one charge: a lethal hit leaves 2 health, uses the charge, grants three
        // effects and sends entity event 35, and the next lethal hit kills.
        data.setNodoCombate(500, true);
        String output = game.run("hurt 100");
        assertEquals(2.0F, game.player().getHealth());
        assertEquals(1, data.getVoluntadesConsumidas());
        assertTrue(game.player().hasEffect(MobEffects.REGENERATION) && game.player().hasEffect(MobEffects.ABSORPTION)
                && game.player().hasEffect(MobEffects.FIRE_RESISTANCE));
        assertTrue(output.contains("chat: ⭐ ¡Tu Voluntad Inquebrantable te ha salvado! Cargas restantes: 0"), output);
        assertTrue(output.contains("entity event 35 on player"), output);

        assertTrue(game.run("hurt 100").contains("you died"));
    }
}
