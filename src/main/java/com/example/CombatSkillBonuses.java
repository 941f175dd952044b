/*
 * Reads the combat skill definitions from a bundled JSON resource once, at class initialization,
 * and turns owned combat nodes into health, regeneration, damage-resistance and totem-use figures.
 * loadTiers gives each health, regeneration and resistance entry a node id and a tier, and it only
 * counts totem entries. The static block compacts the tier tables into id lists and numbers the
 * totem nodes from 500. Every query loops over one list and asks the player data which of those
 * nodes it holds.
 */
package com.example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Efectos runtime del arbol de combate derivados del JSON de skills. */
public final class CombatSkillBonuses {
    /**
     * Indexed by node id, with 0 meaning not such a node; these are declared before the static
     * block so they exist when loadTiers fills them.
     */
    private static final byte[] HP_TIERS = new byte[IPlayerArbol.MAX_NODOS];
    private static final byte[] REGEN_TIERS = new byte[IPlayerArbol.MAX_NODOS];
    private static final byte[] RESIST_TIERS = new byte[IPlayerArbol.MAX_NODOS];
    private static final int[] HP_IDS;
    private static final int[] REGEN_IDS;
    private static final int[] RESIST_IDS;
    private static final int[] TOTEM_NODE_IDS;

    static {
        int[] counts = loadTiers();
        HP_IDS = collectIds(HP_TIERS, counts[0]);
        REGEN_IDS = collectIds(REGEN_TIERS, counts[1]);
        RESIST_IDS = collectIds(RESIST_TIERS, counts[2]);
        // Totem nodes get consecutive ids 500, 501 and onward, one per "combat_totem" entry,
        // regardless of where those entries sit in the JSON.
        TOTEM_NODE_IDS = new int[counts[3]];
        for (int i = 0; i < TOTEM_NODE_IDS.length; i++) {
            TOTEM_NODE_IDS[i] = 500 + i;
        }
    }

    private CombatSkillBonuses() {}

    public static double maxHealthBonus(IPlayerArbol data) {
        double bonus = 0.0;
        for (int nodeId : HP_IDS) {
            if (data.hasNodoCombate(nodeId)) {
                // Tier 2 adds 4.0 and every other tier adds 2.0, so a tier 1 node plus a tier 2
                // node give 6.0.
                bonus += HP_TIERS[nodeId] == 2 ? 4.0 : 2.0;
            }
        }
        return bonus;
    }

    public static float regenerationPerSecond(IPlayerArbol data) {
        float regeneration = 0.0F;
        for (int nodeId : REGEN_IDS) {
            if (data.hasNodoCombate(nodeId)) {
                // Per-tier rates simply add, so owned tier 1 and tier 3 nodes give 0.08.
                regeneration += switch (REGEN_TIERS[nodeId]) {
                    case 1 -> 0.02F;
                    case 2 -> 0.04F;
                    case 3 -> 0.06F;
                    default -> 0.0F;
                };
            }
        }
        return regeneration;
    }

    public static float resistanceMultiplier(IPlayerArbol data) {
        float multiplier = 1.0F;
        for (int nodeId : RESIST_IDS) {
            if (data.hasNodoCombate(nodeId)) {
                // Factors multiply rather than add, so two tier 3 nodes give 0.95 × 0.95 = 0.9025.
                multiplier *= switch (RESIST_TIERS[nodeId]) {
                    case 1 -> 0.98F;
                    case 2 -> 0.97F;
                    case 3 -> 0.95F;
                    default -> 1.0F;
                };
            }
        }
        return multiplier;
    }

    /**
     * Counts the owned nodes among the totem ids; with no totem entries in the JSON the list is
     * empty and the result is 0.
     */
    public static int unbreakableWillCount(IPlayerArbol playerData) {
        int count = 0;
        for (int nodeId : TOTEM_NODE_IDS) {
            if (playerData.hasNodoCombate(nodeId)) {
                count++;
            }
        }
        return count;
    }

    private static int[] loadTiers() {
        int hpCount = 0;
        int regenCount = 0;
        int resistCount = 0;
        int totemCount = 0;
        try (InputStream stream = CombatSkillBonuses.class.getResourceAsStream(
                "/assets/modid/skill_trees/combate-skills.json")) {
            if (stream == null) {
                return new int[4];
            }
            JsonObject skills = JsonParser
                    .parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            // Ids interleave with a stride of 6 in the JSON's entry order: regeneration takes 6,
            // 12, 18 and onward, health takes 7, 13, 19 and onward, and resistance takes 8, 14, 20
            // and onward.
            int nextRegen = 6;
            int nextHp = 7;
            int nextResist = 8;
            for (Map.Entry<String, JsonElement> entry : skills.entrySet()) {
                String definition = entry.getValue().getAsJsonObject().get("definition")
                        .getAsString();
                int tier = readTier(definition);
                // Both the bare name and the suffixed forms match, and the bare "combat_regen"
                // reads as tier 1.
                if (definition.equals("combat_regen") || definition.startsWith("combat_regen_")) {
                    REGEN_TIERS[nextRegen] = (byte) tier;
                    nextRegen += 6;
                    regenCount++;
                } else if (definition.equals("combat_hp") || definition.startsWith("combat_hp_")) {
                    HP_TIERS[nextHp] = (byte) tier;
                    nextHp += 6;
                    hpCount++;
                } else if (definition.equals("combat_resist")
                        || definition.startsWith("combat_resist_")) {
                    RESIST_TIERS[nextResist] = (byte) tier;
                    nextResist += 6;
                    resistCount++;
                } else if (definition.equals("combat_totem")) {
                    totemCount++;
                }
            }
        } catch (Exception exception) {
            System.err.println("No se pudieron cargar los niveles de combate: " + exception.getMessage());
        }
        return new int[] { hpCount, regenCount, resistCount, totemCount };
    }

    private static int readTier(String definition) {
        if (definition.endsWith("_2")) {
            return 2;
        }
        if (definition.endsWith("_3")) {
            return 3;
        }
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
