/*
 * Derives mining bonuses from which skill nodes a player owns, using a node-to-tier table built
 * once from a bundled JSON file. The static initializer walks the file's entries in order and
 * gives each matching efficiency or fortune entry an id and a tier. collectIds then compacts the
 * filled ids, so the public methods only test those nodes. If the file is missing or fails
 * partway, whatever was read before that point is kept; with nothing read, the multiplier stays 1
 * and the chance stays 0.
 */
package com.example;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class MiningSkillBonuses {
    private static final byte[] EFFICIENCY_TIERS = new byte[IPlayerArbol.MAX_NODOS];
    private static final byte[] FORTUNE_TIERS = new byte[IPlayerArbol.MAX_NODOS];
    private static final int[] EFFICIENCY_IDS;
    private static final int[] FORTUNE_IDS;

    static {
        int efficiencyCount = 0;
        int fortuneCount = 0;
        try (InputStream stream = MiningSkillBonuses.class.getResourceAsStream("/assets/modid/skill_trees/mineria-skills.json")) {
            if (stream != null) {
                // Gson's JsonObject keeps the file's key order, so node ids depend on where each
                // entry appears in the file.
                JsonObject skills = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
                // Efficiency and fortune nodes are spaced three ids apart, starting at 3 and 4.
                int nextEfficiency = 3;
                int nextFortune = 4;
                for (var entry : skills.entrySet()) {
                    // Every entry must be an object with a string definition; otherwise the
                    // exception ends loading at that entry.
                    String definition = entry.getValue().getAsJsonObject().get("definition").getAsString();
                    if (definition.equals("mining_speed") || definition.startsWith("mining_efficiency_")) {
                        EFFICIENCY_TIERS[nextEfficiency] = (byte) readTier(definition);
                        nextEfficiency += 3;
                        efficiencyCount++;
                    } else if (definition.equals("mining_fortune") || definition.startsWith("mining_fortune_")) {
                        FORTUNE_TIERS[nextFortune] = (byte) readTier(definition);
                        nextFortune += 3;
                        fortuneCount++;
                    }
                }
            }
        } catch (Exception exception) {
            System.err.println("No se pudieron cargar los niveles de mineria: " + exception.getMessage());
        }
        // Every stored tier is at least 1, so the nonzero slots are exactly the assigned ids.
        EFFICIENCY_IDS = collectIds(EFFICIENCY_TIERS, efficiencyCount);
        FORTUNE_IDS = collectIds(FORTUNE_TIERS, fortuneCount);
    }

    private MiningSkillBonuses() {
    }

    public static float efficiencyMultiplier(IPlayerArbol data) {
        float bonus = 0.0F;
        for (int nodeId : EFFICIENCY_IDS) {
            if (data.hasNodoMineria(nodeId)) {
                bonus += efficiencyPercent(EFFICIENCY_TIERS[nodeId]);
            }
        }
        // Owning one efficiency node of each tier 1, 2 and 3 gives 1 + 0.02 + 0.05 + 0.08 = 1.15.
        return 1.0F + bonus;
    }

    public static double fortuneChance(IPlayerArbol data) {
        double chance = 0.0D;
        for (int nodeId : FORTUNE_IDS) {
            if (data.hasNodoMineria(nodeId)) {
                chance += fortunePercent(FORTUNE_TIERS[nodeId]);
            }
        }
        // Capped at 1 so the result stays a valid probability.
        return Math.min(1.0D, chance);
    }

    public static int unlockedAreaCount(IPlayerArbol data) {
        int count = 0;
        // Area-unlock nodes are the eight ids 5, 8, ..., 26, each one slot after a fortune id.
        for (int i = 0, nodeId = 5; i < 8; i++, nodeId += 3) {
            if (data.hasNodoMineria(nodeId)) {
                count++;
            }
        }
        return count;
    }

    private static float efficiencyPercent(int tier) {
        return switch (tier) {
            case 1 -> 0.02F;
            case 2 -> 0.05F;
            case 3 -> 0.08F;
            default -> 0.0F;
        };
    }

    private static double fortunePercent(int tier) {
        return switch (tier) {
            case 1 -> 0.02D;
            case 2 -> 0.03D;
            case 3 -> 0.05D;
            default -> 0.0D;
        };
    }

    private static int readTier(String definition) {
        // mining_efficiency_3 gives 3; mining_speed and mining_fortune fall through to tier 1.
        if (definition.endsWith("_2")) return 2;
        if (definition.endsWith("_3")) return 3;
        return 1;
    }

    private static int[] collectIds(byte[] tiers, int expectedCount) {
        int[] ids = new int[expectedCount];
        int index = 0;
        for (int id = 0; id < tiers.length && index < ids.length; id++) {
            if (tiers[id] != 0) {
                ids[index++] = id;
            }
        }
        return ids;
    }
}
