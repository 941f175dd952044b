/*
 * Checks the rule classes without playing a game: the mining, combat and archery bonus calculators
 * that read owned nodes from a player's skill data, and MiningAreaShape, which turns an area mode,
 * facing and pitch into a radius, a depth, offsets and a bounding box. Bonus tests build a player
 * through SkillTreeDataTest.newPlayer and assert after each added node, so each check shows what
 * that step adds. Shape tests work around one fixed centre block.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The bonus classes' tiers and sums over the shipped trees, and the mining area's shape. */
class BonusRulesTest {
    /**
     * Centre shared by the shape tests; the expected offsets and boxes are written relative to it
     * or as absolute coordinates near it.
     */
    private static final BlockPos CENTER = new BlockPos(10, 64, 10);

    @TempDir
    Path world;

    private IPlayerArbol player() {
        return SkillTreeDataTest.newPlayer(world);
    }

    @Test
    void miningBonusesSumTheOwnedTiersAndCountAreasFromFiveToTwentySix() throws Exception {
        IPlayerArbol data = player();
        data.setNodoMineria(6, true);
        data.setNodoMineria(10, true);
        // Node 6 alone gives a 1.05 efficiency multiplier and node 10 alone a 0.05 fortune chance;
        // adding nodes 4 and 7 brings the chance to 0.10.
        assertEquals(1.05F, MiningSkillBonuses.efficiencyMultiplier(data), 1.0E-6F);
        assertEquals(0.05, MiningSkillBonuses.fortuneChance(data), 1.0E-9);
        data.setNodoMineria(4, true);
        data.setNodoMineria(7, true);
        assertEquals(0.10, MiningSkillBonuses.fortuneChance(data), 1.0E-9);

        // Node 29 lies past the five-to-twenty-six range in the test name, so only three of these
        // four nodes count as areas.
        for (int node : new int[] {5, 14, 26, 29}) data.setNodoMineria(node, true);
        assertEquals(3, MiningSkillBonuses.unlockedAreaCount(data));
    }

    @Test
    void combatBonusesFollowTheirTiersAndCountTheWills() throws Exception {
        IPlayerArbol data = player();
        data.setNodoCombate(13, true);
        // Node 13 alone adds 4 health, and node 7 adds 2 more for a total of 6.
        assertEquals(4.0, CombatSkillBonuses.maxHealthBonus(data));
        data.setNodoCombate(7, true);
        assertEquals(6.0, CombatSkillBonuses.maxHealthBonus(data));

        data.setNodoCombate(6, true);
        data.setNodoCombate(18, true);
        // Nodes 6 and 18 together regenerate 0.08 health per second.
        assertEquals(0.08F, CombatSkillBonuses.regenerationPerSecond(data), 1.0E-6F);

        data.setNodoCombate(14, true);
        // Resistance tiers multiply rather than add: node 14 alone gives 0.97, and with 8 and 20
        // added the result is the product 0.98 × 0.97 × 0.95.
        assertEquals(0.97F, CombatSkillBonuses.resistanceMultiplier(data), 1.0E-6F);
        data.setNodoCombate(8, true);
        data.setNodoCombate(20, true);
        assertEquals(0.98F * 0.97F * 0.95F, CombatSkillBonuses.resistanceMultiplier(data), 1.0E-6F);

        // Nodes 500 and 502 each count as one will, giving 2.
        data.setNodoCombate(500, true);
        data.setNodoCombate(502, true);
        assertEquals(2, CombatSkillBonuses.unbreakableWillCount(data));
    }

    @Test
    void archeryBonusesFollowTheirTiers() throws Exception {
        IPlayerArbol data = player();
        data.setNodoArqueria(7, true);
        data.setNodoArqueria(6, true);
        data.setNodoArqueria(8, true);
        // With nodes 6, 7 and 8 the damage multiplier is 1.03, reload time is its reciprocal and
        // two extra arrows fire; with six more nodes the figures become 1.10, 1/1.10 and six.
        assertEquals(1.03F, ArcherySkillBonuses.damageMultiplier(data), 1.0E-6F);
        assertEquals(1.0F / 1.03F, ArcherySkillBonuses.reloadTimeMultiplier(data), 1.0E-6F);
        assertEquals(2, ArcherySkillBonuses.extraArrowCount(data));
        for (int node : new int[] {4, 10, 3, 9, 5, 11}) data.setNodoArqueria(node, true);
        assertEquals(1.10F, ArcherySkillBonuses.damageMultiplier(data), 1.0E-6F);
        assertEquals(1.0F / 1.10F, ArcherySkillBonuses.reloadTimeMultiplier(data), 1.0E-6F);
        assertEquals(6, ArcherySkillBonuses.extraArrowCount(data));
    }

    @Test
    void eachModeHasItsRadiusAndDepthAndOthersFallBackToOne() {
        // Radius starts at 0 and depth at 1, and each grows by one every two modes; modes outside
        // 0 to 8, such as -1 and 9, give 1 for both.
        int[] radius = {0, 1, 1, 2, 2, 3, 3, 4, 4};
        int[] depth = {1, 1, 2, 2, 3, 3, 4, 4, 5};
        for (int mode = 0; mode <= 8; mode++) {
            assertEquals(radius[mode], MiningAreaShape.radius(mode), "radius of " + mode);
            assertEquals(depth[mode], MiningAreaShape.depth(mode), "depth of " + mode);
        }
        assertEquals(1, MiningAreaShape.radius(-1));
        assertEquals(1, MiningAreaShape.depth(9));
    }

    @Test
    void verticalOffsetsReachUpAtLevelPitchAndBothWaysWhenSteep() {
        // A radius 3 area at pitch 10 reaches 3 down and 1 up; steep pitches change the reach,
        // giving -2 as the low end at 60 and 2 as the high end at -75.
        assertEquals(-3, MiningAreaShape.minimumVerticalOffset(3, 10.0F));
        assertEquals(1, MiningAreaShape.maximumVerticalOffset(3, 10.0F));
        assertEquals(-2, MiningAreaShape.minimumVerticalOffset(3, 60.0F));
        assertEquals(2, MiningAreaShape.maximumVerticalOffset(3, -75.0F));
        // One block below the centre passes the floor limit and two below does not.
        assertTrue(MiningAreaShape.isAboveFloorLimit(CENTER, CENTER.offset(0, -1, 0)));
        assertFalse(MiningAreaShape.isAboveFloorLimit(CENTER, CENTER.offset(0, -2, 0)));
    }

    @Test
    void offsetsTurnWithTheFacingAndDepthFollowsThePitch() {
        // The amounts 1, 2 and 3 map facing north to x +1, y -2, z -3, and every other facing
        // rotates that triple; at pitch 80 or -80 the depth of 3 moves onto y, down or up, and the
        // 2 moves onto z.
        assertEquals(CENTER.offset(1, -2, -3), MiningAreaShape.offset(CENTER, Direction.NORTH, 0.0F, 1, 2, 3));
        assertEquals(CENTER.offset(-1, -2, 3), MiningAreaShape.offset(CENTER, Direction.SOUTH, 0.0F, 1, 2, 3));
        assertEquals(CENTER.offset(3, -2, 1), MiningAreaShape.offset(CENTER, Direction.EAST, 0.0F, 1, 2, 3));
        assertEquals(CENTER.offset(-3, -2, -1), MiningAreaShape.offset(CENTER, Direction.WEST, 0.0F, 1, 2, 3));
        assertEquals(CENTER.offset(1, -3, -2), MiningAreaShape.offset(CENTER, Direction.NORTH, 80.0F, 1, 2, 3));
        assertEquals(CENTER.offset(1, 3, -2), MiningAreaShape.offset(CENTER, Direction.NORTH, -80.0F, 1, 2, 3));
    }

    @Test
    void boundsCoverTheAreaAndStopAtTheFloor() {
        // Mode 4 has radius 2 and depth 3: facing north at level pitch it spans x 8 to 13, y 63 to
        // 68 and z 8 to 11. At pitch 90 it spreads over z but only up to y 65, and every box
        // starts at y 63, one below the centre.
        assertEquals(new AABB(8, 63, 8, 13, 68, 11), MiningAreaShape.bounds(CENTER, Direction.NORTH, 0.0F, 4));
        assertEquals(new AABB(8, 63, 8, 13, 65, 13), MiningAreaShape.bounds(CENTER, Direction.NORTH, 90.0F, 4));
        assertEquals(new AABB(10, 63, 9, 11, 66, 12), MiningAreaShape.bounds(CENTER, Direction.EAST, 0.0F, 1));
    }
}
