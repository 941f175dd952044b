/*
 * Loads the shipped skill-tree files through SkillTreeRegistry and MiningSkillBonuses and checks
 * the node ids the code relies on. newPlayer is also how the other test classes get a player.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The shipped skill-tree files load, and their node ids are the ones the code expects. */
class SkillTreeDataTest {
    @TempDir
    Path world;

    /** A server-side player whose skill data comes from the mixin. */
    static IPlayerArbol newPlayer(Path world) {
        // Each call starts its own MinecraftServer in the given folder.
        MinecraftServer server = new MinecraftServer(world, 0L);
        return (IPlayerArbol) new ServerPlayer(server.overworld(), UUID.randomUUID());
    }

    @Test
    void eachTreeSellsItsRootThenTheFirstNodeOfAChain() {
        IPlayerArbol player = newPlayer(world);
        // Two points per tree pay for root 1 and one next node (3, 6, 3) at one point each, which
        // leaves a sum of 0.
        player.setPuntosMineria(2);
        player.setPuntosCombate(2);
        player.setPuntosArqueria(2);

        assertTrue(SkillTreeRegistry.purchase(player, SkillTreeRegistry.MINING, 1));
        assertTrue(SkillTreeRegistry.purchase(player, SkillTreeRegistry.MINING, 3));
        assertTrue(SkillTreeRegistry.purchase(player, SkillTreeRegistry.COMBAT, 1));
        assertTrue(SkillTreeRegistry.purchase(player, SkillTreeRegistry.COMBAT, 6));
        assertTrue(SkillTreeRegistry.purchase(player, SkillTreeRegistry.ARCHERY, 1));
        assertTrue(SkillTreeRegistry.purchase(player, SkillTreeRegistry.ARCHERY, 3));
        assertEquals(0, player.getPuntosMineria() + player.getPuntosCombate() + player.getPuntosArqueria());
    }

    @Test
    void miningNodesFromTheFilesShowInTheBonuses() {
        IPlayerArbol player = newPlayer(world);
        player.setNodoMineria(3, true);
        player.setNodoMineria(4, true);
        player.setNodoMineria(5, true);
        player.setNodoMineria(26, true);

        // Mining nodes 3, 4, 5 and 26 are expected to give 1.02 efficiency, a 0.02 fortune chance
        // and two unlocked areas.
        assertEquals(1.02F, MiningSkillBonuses.efficiencyMultiplier(player), 1.0E-6F);
        assertEquals(0.02, MiningSkillBonuses.fortuneChance(player), 1.0E-9);
        assertEquals(2, MiningSkillBonuses.unlockedAreaCount(player));
    }
}
