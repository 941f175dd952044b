/*
 * Holds three skill trees built once from bundled JSON resources, and applies purchases, refunds
 * and resets to a player's per-tree points and owned-node flags. The TREES array is filled during
 * class initialization by loadTree, which gives each skill a numeric id through IdAllocator and
 * links nodes from the connections file. Any load failure aborts initialization of the class. Each
 * public operation looks up the Tree by index and checks ownership, adjacency and points through
 * private accessors that dispatch on the tree id, then writes points and flags back to
 * IPlayerArbol.
 */
package com.example;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SkillTreeRegistry {
    public static final int MINING = 0;
    public static final int COMBAT = 1;
    public static final int ARCHERY = 2;

    /**
     * Array order must match the MINING, COMBAT and ARCHERY values, because getTree indexes it
     * directly by tree id.
     */
    private static final Tree[] TREES = {
            loadTree(MINING, "/assets/modid/skill_trees/mineria-skills.json", "/assets/modid/skill_trees/mineria-connections.json"),
            loadTree(COMBAT, "/assets/modid/skill_trees/combate-skills.json", "/assets/modid/skill_trees/combate-connections.json"),
            loadTree(ARCHERY, "/assets/modid/skill_trees/arqueria-skills.json", "/assets/modid/skill_trees/arqueria-connections.json")
    };

    private SkillTreeRegistry() {}

    /**
     * Buys a node only when the tree and node exist, the node is not yet owned, Node.isAvailable
     * allows it and the tree's balance covers its cost; for example 6 points and a cost-5 node
     * leave 1. Every rejected case returns false and leaves data unchanged.
     */
    public static boolean purchase(IPlayerArbol data, int treeId, int nodeId) {
        Tree tree = getTree(treeId);
        Node node = tree == null ? null : tree.node(nodeId);
        if (node == null || hasNode(data, treeId, nodeId) || !node.isAvailable(data, treeId)) return false;
        int points = getPoints(data, treeId);
        if (points < node.cost()) return false;

        setPoints(data, treeId, points - node.cost());
        setNode(data, treeId, nodeId, true);
        return true;
    }

    /**
     * Undoes one purchase only when the node is owned and Tree.canRemove confirms the other owned
     * nodes stay linked to the root. The full cost comes back, so refunding the cost-5 node above
     * restores 6 points.
     */
    public static boolean refund(IPlayerArbol data, int treeId, int nodeId) {
        Tree tree = getTree(treeId);
        Node node = tree == null ? null : tree.node(nodeId);
        if (node == null || !hasNode(data, treeId, nodeId) || !tree.canRemove(data, treeId, nodeId)) return false;

        // The flag is cleared and points restored before normalizeAfterChange, so anything it
        // reads from data already reflects the refund.
        setNode(data, treeId, nodeId, false);
        setPoints(data, treeId, getPoints(data, treeId) + node.cost());
        normalizeAfterChange(data, treeId);
        return true;
    }

    /**
     * Clears every owned node of the tree and returns their summed costs in one step, with no
     * connectivity check since nothing remains. Flags for ids that have no node in this tree are
     * left alone.
     */
    public static boolean reset(IPlayerArbol data, int treeId) {
        Tree tree = getTree(treeId);
        if (tree == null) return false;
        int refund = 0;
        for (Node node : tree.nodes()) {
            if (hasNode(data, treeId, node.id())) {
                refund += node.cost();
                setNode(data, treeId, node.id(), false);
            }
        }
        // Every cost is 1 or 5, so a zero sum means nothing was owned; data is untouched and false
        // reports that nothing changed.
        if (refund == 0) return false;
        setPoints(data, treeId, getPoints(data, treeId) + refund);
        normalizeAfterChange(data, treeId);
        return true;
    }

    public static boolean isValidTree(int treeId) {
        // Relies on the three ids forming the contiguous range 0 to 2, matching the indices of
        // TREES.
        return treeId >= MINING && treeId <= ARCHERY;
    }

    // Clamps selected modes so they never exceed what the remaining nodes unlock.
    private static void normalizeAfterChange(IPlayerArbol data, int treeId) {
        // Math.min only ever lowers the stored mode or count; archery has nothing to clamp.
        if (treeId == MINING) data.setModoMinadoArea(Math.min(data.getModoMinadoArea(), MiningSkillBonuses.unlockedAreaCount(data)));
        else if (treeId == COMBAT) data.setVoluntadesConsumidas(Math.min(data.getVoluntadesConsumidas(), CombatSkillBonuses.unbreakableWillCount(data)));
    }

    private static Tree getTree(int treeId) {
        return isValidTree(treeId) ? TREES[treeId] : null;
    }

    private static int getPoints(IPlayerArbol data, int treeId) {
        return switch (treeId) {
            case MINING -> data.getPuntosMineria();
            case COMBAT -> data.getPuntosCombate();
            case ARCHERY -> data.getPuntosArqueria();
            // An unknown tree id has no balance and reads as 0.
            default -> 0;
        };
    }

    private static void setPoints(IPlayerArbol data, int treeId, int points) {
        // Negative totals are stored as 0; an unknown tree id writes nothing.
        int safePoints = Math.max(0, points);
        switch (treeId) {
            case MINING -> data.setPuntosMineria(safePoints);
            case COMBAT -> data.setPuntosCombate(safePoints);
            case ARCHERY -> data.setPuntosArqueria(safePoints);
        }
    }

    private static boolean hasNode(IPlayerArbol data, int treeId, int nodeId) {
        return switch (treeId) {
            case MINING -> data.hasNodoMineria(nodeId);
            case COMBAT -> data.hasNodoCombate(nodeId);
            case ARCHERY -> data.hasNodoArqueria(nodeId);
            default -> false;
        };
    }

    private static void setNode(IPlayerArbol data, int treeId, int nodeId, boolean value) {
        switch (treeId) {
            case MINING -> data.setNodoMineria(nodeId, value);
            case COMBAT -> data.setNodoCombate(nodeId, value);
            case ARCHERY -> data.setNodoArqueria(nodeId, value);
        }
    }

    /**
     * Builds one tree in three passes: allocate an id and cost per skill entry, add links from the
     * connections file, then index the finished nodes by id. Both streams are closed by
     * try-with-resources.
     */
    private static Tree loadTree(int treeId, String skillsPath, String connectionsPath) {
        try (InputStream skillsStream = SkillTreeRegistry.class.getResourceAsStream(skillsPath);
             InputStream connectionsStream = SkillTreeRegistry.class.getResourceAsStream(connectionsPath)) {
            // getResourceAsStream yields null for a missing resource; this throw is caught below
            // like any parse or shape error.
            if (skillsStream == null || connectionsStream == null) throw new IllegalStateException("Falta un recurso del arbol " + treeId);

            JsonObject skills = JsonParser.parseReader(new InputStreamReader(skillsStream, StandardCharsets.UTF_8)).getAsJsonObject();
            Map<String, NodeBuilder> byPuffishId = new HashMap<>();
            IdAllocator ids = new IdAllocator(treeId);

            // Gson keeps object keys in file order, so the ids from IdAllocator depend on entry
            // order; reordering the JSON changes which stored node flag refers to which skill.
            for (Map.Entry<String, JsonElement> entry : skills.entrySet()) {
                String definition = entry.getValue().getAsJsonObject().get("definition").getAsString();
                int nodeId = ids.next(definition);
                // Id 0 is rejected and MAX_NODOS is an exclusive bound, matching the size of byId
                // below.
                if (nodeId <= 0 || nodeId >= IPlayerArbol.MAX_NODOS) throw new IllegalStateException("ID de nodo fuera de rango: " + nodeId);
                byPuffishId.put(entry.getKey(), new NodeBuilder(nodeId, cost(definition)));
            }

            JsonObject connections = JsonParser.parseReader(new InputStreamReader(connectionsStream, StandardCharsets.UTF_8)).getAsJsonObject();
            // The connection section is optional; without it no node has links, so every node
            // counts as available.
            if (connections.has("normal") && connections.getAsJsonObject("normal").has("bidirectional")) {
                JsonArray pairs = connections.getAsJsonObject("normal").getAsJsonArray("bidirectional");
                for (JsonElement element : pairs) {
                    JsonArray pair = element.getAsJsonArray();
                    NodeBuilder first = byPuffishId.get(pair.get(0).getAsString());
                    NodeBuilder second = byPuffishId.get(pair.get(1).getAsString());
                    // Pairs naming unknown skill keys are skipped silently. Known pairs are linked
                    // both ways, and canRemove's search outward from the root depends on that
                    // symmetry.
                    if (first != null && second != null) {
                        first.connections.add(second.id);
                        second.connections.add(first.id);
                    }
                }
            }

            Node[] byId = new Node[IPlayerArbol.MAX_NODOS];
            List<Node> nodes = new ArrayList<>(byPuffishId.size());
            // HashMap iteration order is unspecified, so the nodes array is not in file order;
            // only byId gives lookup by id.
            for (NodeBuilder builder : byPuffishId.values()) {
                // Catches two entries that received the same id, such as two definitions ending in
                // _root, which both map to 1.
                if (byId[builder.id] != null) throw new IllegalStateException("ID de nodo duplicado en el arbol " + treeId + ": " + builder.id);
                Node node = new Node(builder.id, builder.cost, builder.connections.stream().mapToInt(Integer::intValue).toArray());
                byId[node.id()] = node;
                nodes.add(node);
            }
            return new Tree(byId, nodes.toArray(Node[]::new));
        } catch (Exception exception) {
            // loadTree runs from the TREES initializer, so any failure becomes an initialization
            // error; only the cause's message is kept.
            throw new ExceptionInInitializerError("No se pudo cargar el arbol " + treeId + ": " + exception.getMessage());
        }
    }

    private static int cost(String definition) {
        // These three definitions cost 5 points; every other definition costs 1.
        return definition.equals("combat_totem") || definition.equals("archery_hitscan") || definition.equals("archery_automatic") ? 5 : 1;
    }

    private static final class NodeBuilder {
        private final int id;
        private final int cost;
        private final List<Integer> connections = new ArrayList<>();

        private NodeBuilder(int id, int cost) {
            this.id = id;
            this.cost = cost;
        }
    }

    // Maps each skill definition to a stable node id; repeated definitions get interleaved ids.
    private static final class IdAllocator {
        private final int treeId;
        /**
         * Mining and archery counters start one apart and step by 3, so repeats interleave without
         * colliding: mining_speed takes 3, 6, 9, fortune 4, 7, 10 and area 5, 8, 11.
         */
        private int nextMiningSpeed = 3;
        private int nextMiningFortune = 4;
        private int nextMiningArea = 5;
        /**
         * The six combat counters start at 6 through 11 and step by 6, so the second combat_regen
         * gets 12 and the second combat_hp 13.
         */
        private int nextCombatRegen = 6;
        private int nextCombatHp = 7;
        private int nextCombatResist = 8;
        private int nextCombatDamage = 9;
        private int nextCombatSpeed = 10;
        private int nextCombatXp = 11;
        /**
         * Totem ids count up by 1 from 500, outside the interleaved ranges.
         */
        private int nextCombatTotem = 500;
        private int nextArcheryReload = 3;
        private int nextArcheryDamage = 4;
        private int nextArcheryMultishot = 5;

        /**
         * loadTree creates one allocator per call, so counters restart for each tree and ids are
         * unique only within a tree.
         */
        private IdAllocator(int treeId) {
            this.treeId = treeId;
        }

        private int next(String definition) {
            // Every root definition maps to 1, the id that isAvailable and canRemove treat as the
            // root.
            if (definition.endsWith("_root")) return 1;
            if (definition.equals("combat_totem")) return nextCombatTotem++;
            // These two take fixed ids from ArcherySkillBonuses instead of a counter.
            if (definition.equals("archery_hitscan")) return ArcherySkillBonuses.HITSCAN_NODE_ID;
            if (definition.equals("archery_automatic")) return ArcherySkillBonuses.AUTOMATIC_NODE_ID;

            // An exact name and its prefixed variants share one counter, so mining_speed followed
            // by mining_efficiency_2 in the file receive 3 and 6.
            if (definition.equals("mining_speed") || definition.startsWith("mining_efficiency_")) { int id = nextMiningSpeed; nextMiningSpeed += 3; return id; }
            if (definition.equals("mining_fortune") || definition.startsWith("mining_fortune_")) { int id = nextMiningFortune; nextMiningFortune += 3; return id; }
            if (definition.equals("mining_aoe") || definition.equals("mining_area")) { int id = nextMiningArea; nextMiningArea += 3; return id; }

            if (definition.equals("combat_regen") || definition.startsWith("combat_regen_")) { int id = nextCombatRegen; nextCombatRegen += 6; return id; }
            if (definition.equals("combat_hp") || definition.startsWith("combat_hp_")) { int id = nextCombatHp; nextCombatHp += 6; return id; }
            if (definition.equals("combat_resist") || definition.startsWith("combat_resist_")) { int id = nextCombatResist; nextCombatResist += 6; return id; }
            if (definition.equals("combat_damage")) { int id = nextCombatDamage; nextCombatDamage += 6; return id; }
            if (definition.equals("combat_speed")) { int id = nextCombatSpeed; nextCombatSpeed += 6; return id; }
            if (definition.equals("combat_xp")) { int id = nextCombatXp; nextCombatXp += 6; return id; }

            if (definition.equals("archery_reload") || definition.startsWith("archery_reload_")) { int id = nextArcheryReload; nextArcheryReload += 3; return id; }
            if (definition.equals("archery_damage") || definition.startsWith("archery_damage_")) { int id = nextArcheryDamage; nextArcheryDamage += 3; return id; }
            if (definition.equals("archery_multishot") || definition.startsWith("archery_multishot_")) { int id = nextArcheryMultishot; nextArcheryMultishot += 3; return id; }

            // An unrecognized definition stops the load instead of receiving an arbitrary id.
            throw new IllegalStateException("Definicion desconocida en el arbol " + treeId + ": " + definition);
        }
    }

    private record Node(int id, int cost, int[] connections) {
        boolean isAvailable(IPlayerArbol data, int treeId) {
            // The root and any node without links can always be bought; any other node needs at
            // least one owned neighbour.
            if (id == 1 || connections.length == 0) return true;
            for (int connectedId : connections) {
                if (hasNode(data, treeId, connectedId)) return true;
            }
            return false;
        }
    }

    private record Tree(Node[] byId, Node[] nodes) {
        Node node(int nodeId) {
            // Out-of-range ids, including negative ones, give null rather than an exception, and
            // purchase and refund treat null as an unknown node.
            return nodeId < 0 || nodeId >= byId.length ? null : byId[nodeId];
        }

        // A node may be removed only if every other owned node stays reachable from the root.
        boolean canRemove(IPlayerArbol data, int treeId, int removedId) {
            // Counts owned nodes that would remain after the removal and need a path to the root;
            // a node with no connections stands on its own.
            int remaining = 0;
            for (Node node : nodes) {
                if (node.id() != removedId && (node.id() == 1 || node.connections().length > 0) && hasNode(data, treeId, node.id())) remaining++;
            }
            // With no other owned root or linked node left, nothing can be cut off.
            if (remaining == 0) return true;
            // Otherwise the root must be owned and must not be the removed node, since every
            // remaining node needs a path from it.
            if (removedId == 1 || !hasNode(data, treeId, 1)) return false;

            boolean[] visited = new boolean[IPlayerArbol.MAX_NODOS];
            // Only owned, linked nodes other than removedId are enqueued, each once through
            // visited, and each was counted in remaining, so this size suffices.
            int[] queue = new int[remaining];
            int head = 0;
            int tail = 0;
            queue[tail++] = 1;
            visited[1] = true;
            int reached = 0;

            while (head < tail) {
                Node current = node(queue[head++]);
                if (current == null) continue;
                reached++;
                for (int connectedId : current.connections()) {
                    // Skipping removedId treats it as already gone, so paths through it do not
                    // count.
                    if (connectedId != removedId && !visited[connectedId] && hasNode(data, treeId, connectedId)) {
                        visited[connectedId] = true;
                        queue[tail++] = connectedId;
                    }
                }
            }
            // Example: with the chain 1-4-7 owned, removing 4 gives remaining 2 (1 and 7), but the
            // search reaches only 1, so the removal is refused.
            return reached == remaining;
        }
    }
}
