/*
 * Reads the archery skill definitions from a bundled JSON resource once, at class initialization,
 * into per-node tier tables, and answers bonus queries for a player from them. loadTiers assigns
 * node ids and tiers, then collectIds compacts each table into the list of ids that carry a tier.
 * Each query walks one of those lists and keeps only the nodes the player owns.
 */
package com.example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Efectos runtime del arbol de arqueria derivados del JSON de skills.
 */
public final class ArcherySkillBonuses {
    /**
     * Fixed ids outside the JSON-assigned sequence; these nodes carry no tier and are only tested
     * for ownership.
     */
    public static final int HITSCAN_NODE_ID = 500;
    public static final int AUTOMATIC_NODE_ID = 501;

    /**
     * Indexed by node id, with 0 meaning the id is not a node of this kind; these must stay
     * declared above the static block so the arrays exist before loadTiers writes into them.
     */
    private static final byte[] DAMAGE_TIERS = new byte[IPlayerArbol.MAX_NODOS];
    private static final byte[] RELOAD_TIERS = new byte[IPlayerArbol.MAX_NODOS];
    private static final byte[] MULTISHOT_TIERS = new byte[IPlayerArbol.MAX_NODOS];
    private static final int[] DAMAGE_IDS;
    private static final int[] RELOAD_IDS;
    private static final int[] MULTISHOT_IDS;

    static {
        int[] counts = loadTiers();
        DAMAGE_IDS = collectIds(DAMAGE_TIERS, counts[0]);
        RELOAD_IDS = collectIds(RELOAD_TIERS, counts[1]);
        MULTISHOT_IDS = collectIds(MULTISHOT_TIERS, counts[2]);
    }

    private ArcherySkillBonuses() {
    }

    /**
     * Each owned damage node adds its tier percent to 1, so owning nodes 4 (tier 2) and 7 (tier 3)
     * gives 1 + 0.03 + 0.05 = 1.08.
     */
    public static float damageMultiplier(IPlayerArbol data) {
        float bonus = 0.0F;
        for (int nodeId : DAMAGE_IDS) {
            if (data.hasNodoArqueria(nodeId)) {
                bonus += tierPercent(DAMAGE_TIERS[nodeId]);
            }
        }
        return 1.0F + bonus;
    }

    /**
     * Speed bonuses add up and the result is their reciprocal, so a 0.05 total gives 1 / 1.05,
     * about 0.952 of the base reload time; owning no node gives 1.
     */
    public static float reloadTimeMultiplier(IPlayerArbol data) {
        float speedBonus = 0.0F;
        for (int nodeId : RELOAD_IDS) {
            if (data.hasNodoArqueria(nodeId)) {
                speedBonus += tierPercent(RELOAD_TIERS[nodeId]);
            }
        }
        return 1.0F / (1.0F + speedBonus);
    }

    /**
     * The tier number itself is the arrow count, so a tier 2 node adds two arrows.
     */
    public static int extraArrowCount(IPlayerArbol data) {
        int arrows = 0;
        for (int nodeId : MULTISHOT_IDS) {
            if (data.hasNodoArqueria(nodeId)) {
                arrows += MULTISHOT_TIERS[nodeId];
            }
        }
        return arrows;
    }

    public static boolean hasHitscan(IPlayerArbol data) {
        return data.hasNodoArqueria(HITSCAN_NODE_ID);
    }

    public static boolean hasAutomaticFire(IPlayerArbol data) {
        return data.hasNodoArqueria(AUTOMATIC_NODE_ID);
    }

    private static float tierPercent(int tier) {
        return switch (tier) {
            case 1 -> 0.02F;
            case 2 -> 0.03F;
            case 3 -> 0.05F;
            default -> 0.0F;
        };
    }

    private static int[] loadTiers() {
        int damageCount = 0;
        int reloadCount = 0;
        int multishotCount = 0;
        try (InputStream stream = ArcherySkillBonuses.class.getResourceAsStream(
                "/assets/modid/skill_trees/arqueria-skills.json")) {
            // With no resource every count is 0, so the id lists are empty and every query returns
            // its neutral value.
            if (stream == null) {
                return new int[3];
            }
            JsonObject skills = JsonParser
                    .parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            // Ids interleave with a stride of 3 in the JSON's entry order: the first reload entry
            // gets 3, the first damage entry 4, the first multishot entry 5, the second reload
            // entry 6, and so on.
            int nextReload = 3;
            int nextDamage = 4;
            int nextMultishot = 5;
            for (Map.Entry<String, JsonElement> entry : skills.entrySet()) {
                String definition = entry.getValue().getAsJsonObject()
                        .get("definition").getAsString();
                int tier = readTier(definition);
                if (definition.startsWith("archery_reload_")) {
                    RELOAD_TIERS[nextReload] = (byte) tier;
                    nextReload += 3;
                    reloadCount++;
                } else if (definition.startsWith("archery_damage_")) {
                    DAMAGE_TIERS[nextDamage] = (byte) tier;
                    nextDamage += 3;
                    damageCount++;
                } else if (definition.startsWith("archery_multishot_")) {
                    MULTISHOT_TIERS[nextMultishot] = (byte) tier;
                    nextMultishot += 3;
                    multishotCount++;
                }
            }
        } catch (Exception exception) {
            System.err.println("No se pudieron cargar los niveles de arqueria: " + exception.getMessage());
        }
        return new int[] { damageCount, reloadCount, multishotCount };
    }

    /**
     * Only the suffix matters: "_2" gives 2, "_3" gives 3, and any other name, such as
     * "archery_damage_1", gives 1.
     */
    private static int readTier(String definition) {
        if (definition.endsWith("_2")) {
            return 2;
        }
        if (definition.endsWith("_3")) {
            return 3;
        }
        return 1;
    }

    /**
     * Scans ids upward and keeps the first expectedCount slots with a nonzero tier, so the list
     * comes out in ascending id order.
     */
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
