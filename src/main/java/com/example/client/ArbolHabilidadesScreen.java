/*
 * Builds a client-side skill tree screen with three tabs (mining, combat, archery). The
 * constructor reads each tree's node and connection JSON from the classpath into SkillNode graphs,
 * giving each node a numeric ID from per-branch counters. init then reads the player's levels, XP,
 * points and bought nodes through IPlayerArbol and registers a stack of render layers: panel,
 * tiled background, a zoomable and pannable node graph with dotted connections, the XP bar,
 * tooltips and three modal overlays. mouseClicked sends a click to the open overlay first, then to
 * the side buttons, tabs and nodes. Buying, refunding, resetting and mode changes update the
 * screen's own counters and send a SkillActionPayload through ExampleModClient.enviarAccion, and
 * the click hit boxes repeat the drawing coordinates, so the two must change together.
 */
package com.example.client;

import com.example.ArcherySkillBonuses;
import com.example.IPlayerArbol;
import com.example.ProgressionNiveles;
import com.example.SkillNetworking;
import com.example.SkillTreeRegistry;
import com.example.client.render.ItemRenderColor;
import com.example.network.SkillActionPayload;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Arbol de mejoras con nodos, conexiones, compra, reembolso y vista por pestaña.
 */
public class ArbolHabilidadesScreen extends Screen {

    // Arboles de respaldo cuando no se encuentra el recurso JSON.
    private static final String MINING_SKILLS_JSON = "{}";

    /**
     * Every fallback here is "{}", which cargarArbolDesdeJson returns from at once, so a missing
     * resource leaves that tab with no nodes instead of failing.
     */
    private static final String MINING_CONNECTIONS_JSON = "{}";

    private static final String COMBAT_SKILLS_JSON = "{}";

    private static final String COMBAT_CONNECTIONS_JSON = "{}";

    private static final String ARCHERY_SKILLS_JSON = "{}";

    private static final String ARCHERY_CONNECTIONS_JSON = "{}";

    // Tamaño de la cuadrícula del árbol y tamaño visual de los nodos.
    private static final int PASO = 24;
/**
 * NODO_SIZE is the square hit box, in tree units, used for hover, clicks and culling. The node
 * texture is drawn 32 wide starting 3 units before the box, so it overhangs 3 on each side (26 + 3
 * + 3 = 32). PASO scales JSON coordinates, so a JSON x of 64 becomes round(64 * 24 / 32) = 48.
 */
private static final int NODO_SIZE = 26;

    // Colores de fondo y borde de los nodos según su estado.
    private static final int COL_NODO_COMP_BG = 0xFF2D5A1B;

    private static final int COL_NODO_COMP_BD = 0xFF5AFF28;

    private static final int COL_NODO_DISP_BG = 0xFF2A2A2A;

    private static final int COL_NODO_BLOQ_BG = 0xFF1A1A1A;

    private static final int COL_NODO_BLOQ_BD = 0xFF444444;

    /**
     * Each node texture has an unlocked and a locked variant. The node layer picks the principal
     * pair for ID 1 and otherwise picks the level pair from the node's levelLabel.
     */
    private static final Identifier NODO_NIVEL_1 = Identifier.fromNamespaceAndPath("modid", "textures/gui/nodos/nodo_nivel_1.png");

    private static final Identifier NODO_NIVEL_1_BLOQUEADO = Identifier.fromNamespaceAndPath("modid", "textures/gui/nodos/nodo_nivel_1_bloqueado.png");

    private static final Identifier NODO_NIVEL_2 = Identifier.fromNamespaceAndPath("modid", "textures/gui/nodos/nodo_nivel_2.png");

    private static final Identifier NODO_NIVEL_2_BLOQUEADO = Identifier.fromNamespaceAndPath("modid", "textures/gui/nodos/nodo_nivel_2_bloqueado.png");

    private static final Identifier NODO_NIVEL_3 = Identifier.fromNamespaceAndPath("modid", "textures/gui/nodos/nodo_nivel_3.png");

    private static final Identifier NODO_NIVEL_3_BLOQUEADO = Identifier.fromNamespaceAndPath("modid", "textures/gui/nodos/nodo_nivel_3_bloqueado.png");

    private static final Identifier NODO_PRINCIPAL = Identifier.fromNamespaceAndPath("modid", "textures/gui/nodos/nodo_principal.png");

    private static final Identifier NODO_PRINCIPAL_BLOQUEADO = Identifier.fromNamespaceAndPath("modid", "textures/gui/nodos/nodo_principal_bloqueado.png");

// Fondos disponibles para el area del arbol.
    private static final Identifier[] FONDOS = {
        Identifier.fromNamespaceAndPath("minecraft", "textures/block/stone.png"),
        Identifier.fromNamespaceAndPath("minecraft", "textures/block/deepslate.png"),
        Identifier.fromNamespaceAndPath("minecraft", "textures/block/netherrack.png"),
        Identifier.fromNamespaceAndPath("minecraft", "textures/block/dirt.png"),
        Identifier.fromNamespaceAndPath("minecraft", "textures/block/oak_planks.png"),
        Identifier.fromNamespaceAndPath("minecraft", "textures/block/amethyst_block.png")
    };
    /**
     * Static, so the chosen background index survives closing and reopening the screen in the same
     * run. It indexes FONDOS and wraps modulo its length, both when clicked and when the button
     * previews the next texture.
     */
    private static int fondoActual = 0;

    /**
     * The panel size is fixed. init centres the panel from the screen size, and every button, tab
     * and hit box is placed relative to menuX and menuY.
     */
    private static final int MENU_W = 400;

    private static final int MENU_H = 220;

/**
 * Each switch over the tab (tree ID, level, XP, points, node list, name) treats any value other
 * than "combat" or "archery" as mining.
 */
private String currentTab = "mining"; // "mining", "combat", or "archery"

    private int menuX;

    private int menuY;

    /**
     * The tree viewport, set in init. It is inset 5 from the panel sides and 22 from its top,
     * which leaves the strip above it for the XP bar and the points text.
     */
    private int arbolX;

    private int arbolY;

    private int arbolW;

    private int arbolH;

/**
 * Pan offset in unscaled tree units. It is added to the viewport centre inside the zoom transform,
 * so panning and zooming combine without extra work. Tab changes reset it to zero.
 */
private double camaraX = 0;

    private double camaraY = 0;

    /**
     * Scale applied around the viewport centre. mouseScrolled keeps it within 0.5 to 2.0, and tab
     * changes reset it to 1.
     */
    private float zoom = 1.0f;

/**
 * While any of the three overlay flags is set, node hover and tooltips are skipped, scrolling and
 * dragging are swallowed, and mouseClicked hands the click to the open overlay.
 */
private boolean mostrarMenuAyuda = false;

    private boolean mostrarMenuArea = false;

private boolean mostrarConfirmacionReinicio = false;

/**
 * Filled once by the constructor. Later loads only rewrite the purchased flags, so the node
 * objects and their connections stay the same while the screen is open.
 */
private final List<SkillNode> miningNodes = new ArrayList<>();

    private final List<SkillNode> combatNodes = new ArrayList<>();

    private final List<SkillNode> archeryNodes = new ArrayList<>();

// Todos los stats que leemos del jugador al abrir el GUI.
// Se usan para pintar los niveles/experiencia y decidir que opciones estan disponibles.
private int nivelMineria = 0;

    private int xpMineria = 0;

    private int puntosMineria = 0;

    /**
     * Selected area-mining mode, 0 to 8. The area button and the selection overlay cap it at the
     * number of bought area nodes, but the stored value itself is never lowered except by a mining
     * reset.
     */
    private int modoMinadoArea = 0;

    /**
     * Grid preference read from the player and flipped by the checkbox in the area overlay.
     */
    private boolean mostrarCuadriculaMinado = true;

private int nivelCombate = 0;

    private int xpCombate = 0;

    private int puntosCombate = 0;

private int nivelArqueria = 0;

    private int xpArqueria = 0;

    private int puntosArqueria = 0;

    /**
     * Archery volley mode: 0 shows "Juntas" and 1 shows "Abanico". The button toggles it with 1 -
     * mode.
     */
    private int modoFlechasArqueria = 0;

/**
 * Per-branch ID counters used by obtenerIdMatematico. cargarDesdePuffish resets them to these same
 * starting values before each load.
 */
private int nextMiningSpeed = 3;

    private int nextMiningFortune = 4;

    private int nextMiningArea = 5;

    private int nextCombatRegen = 6;

    private int nextCombatHp = 7;

    private int nextCombatResist = 8;

    private int nextCombatDamage = 9;

    private int nextCombatSpeed = 10;

    private int nextCombatXp = 11;

    /**
     * Totem nodes take IDs from 500 upward, one apart.
     */
    private int nextCombatTotem = 500;

    private int nextArcheryReload = 3;

    private int nextArcheryDamage = 4;

    private int nextArcheryMultishot = 5;

// Cache para los efectos de hover.
// Evitamos recalcular los caminos cada frame porque el render se ejecuta muy seguido.
private SkillNode nodoResaltadoCache;

    /**
     * Connection keys on the path from the hovered node back to the root, as returned by
     * getCaminoResaltado.
     */
    private Set<Long> caminoResaltadoCache = Set.of();

    /**
     * Connection keys of the hovered node's own edges. Their colour wins over the path colour.
     */
    private Set<Long> conexionesDirectasCache = Set.of();

/**
 * Only the tree layout is loaded here. Reading the player's state is left to init.
 */
public ArbolHabilidadesScreen() {
        super(Component.literal("Character Improvements"));
        cargarDesdePuffish();
    }

// Textos visibles de cada nodo; no aplican ningun efecto.
private Object[] getDefData(String def) {
        return switch (def) {
            case "mining_root" -> new Object[]{"Origen Minero", "Desbloquea el Arbol", Items.NETHERITE_PICKAXE};
            case "mining_speed" -> new Object[]{"Velocidad Minera", "+2% Vel. Minado", Items.DIAMOND_PICKAXE};
            case "mining_efficiency_1" -> new Object[]{"Eficiencia I", "+2% Vel. Minado", Items.IRON_PICKAXE};
            case "mining_efficiency_2" -> new Object[]{"Eficiencia II", "+5% Vel. Minado", Items.DIAMOND_PICKAXE};
            case "mining_efficiency_3" -> new Object[]{"Eficiencia III", "+8% Vel. Minado", Items.NETHERITE_PICKAXE};
            case "mining_fortune" -> new Object[]{"Fortuna Innata", "+5% Drop Extra", Items.DIAMOND};
            case "mining_fortune_1" -> new Object[]{"Fortuna I", "+2% Recurso Extra", Items.COAL};
            case "mining_fortune_2" -> new Object[]{"Fortuna II", "+3% Recurso Extra", Items.EMERALD};
            case "mining_fortune_3" -> new Object[]{"Fortuna III", "+5% Recurso Extra", Items.DIAMOND};
            case "mining_aoe" -> new Object[]{"Expandir Picado", "Minado en Area", Items.GOLDEN_PICKAXE};
            case "mining_area" -> new Object[]{"Minado en Area", "Mina una zona de 3x3", Items.GOLDEN_PICKAXE};
            case "combat_root" -> new Object[]{"Origen del Combate", "Desbloquea el Arbol", Items.NETHERITE_SWORD};
            case "combat_regen" -> new Object[]{"Regeneracion I", "+0.02 HP/s", Items.GHAST_TEAR};
            case "combat_regen_1", "combat_regen_2", "combat_regen_3" -> new Object[]{"Regeneracion " + getNumeroRomano(def), switch (getNumeroRomano(def)) { case "I" -> "+0.02 HP/s"; case "II" -> "+0.04 HP/s (total 0.06)"; default -> "+0.06 HP/s (total 0.12)"; }, Items.GHAST_TEAR};
            case "combat_hp" -> new Object[]{"Vitalidad I", "+1 Corazon", Items.GOLDEN_APPLE};
            case "combat_hp_1", "combat_hp_2" -> new Object[]{"Vitalidad " + getNumeroRomano(def), def.endsWith("_1") ? "+1 Corazon" : "+2 Corazones (total +3)", Items.GOLDEN_APPLE};
            case "combat_resist" -> new Object[]{"Resistencia I", "2% menos dano", Items.IRON_CHESTPLATE};
            case "combat_resist_1", "combat_resist_2", "combat_resist_3" -> new Object[]{"Resistencia " + getNumeroRomano(def), switch (getNumeroRomano(def)) { case "I" -> "2% menos dano"; case "II" -> "3% adicional (total 5%)"; default -> "5% adicional (total 10%)"; }, Items.IRON_CHESTPLATE};
            case "combat_damage" -> new Object[]{"Fuerza Bruta", "+5% Daño Melee", Items.IRON_SWORD};
            case "combat_speed" -> new Object[]{"Agilidad Marcial", "+5% Vel. Ataque", Items.GOLDEN_SWORD};
            case "combat_xp" -> new Object[]{"Sabiduria", "+10% XP Vanilla", Items.EXPERIENCE_BOTTLE};
            case "combat_totem" -> new Object[]{"Voluntad Inquebrantable", "Sobrevive una vez (cuesta 5 puntos)", Items.TOTEM_OF_UNDYING};
            case "archery_root" -> new Object[]{"Origen de la Arqueria", "Desbloquea el Arbol", Items.BOW};
            // The yield blocks compute the numeral once. archery_reload without a suffix maps to
            // I, the same as archery_reload_1.
            case "archery_reload", "archery_reload_1", "archery_reload_2", "archery_reload_3" -> { String romano = getNumeroRomano(def); yield new Object[]{"Recarga " + romano, switch (romano) { case "I" -> "+2% velocidad de carga"; case "II" -> "+3% adicional"; default -> "+5% adicional"; }, Items.CROSSBOW}; }
            case "archery_damage", "archery_damage_1", "archery_damage_2", "archery_damage_3" -> { String romano = getNumeroRomano(def); yield new Object[]{"Dano de Proyectil " + romano, switch (romano) { case "I" -> "+2% dano"; case "II" -> "+3% adicional"; default -> "+5% adicional"; }, Items.BOW}; }
            case "archery_multishot", "archery_multishot_1", "archery_multishot_2", "archery_multishot_3" -> { String romano = getNumeroRomano(def); yield new Object[]{"Flechas Extra " + romano, switch (romano) { case "I" -> "+1 flecha por descarga"; case "II" -> "+2 flechas por descarga"; default -> "+3 flechas por descarga"; }, Items.ARROW}; }
            case "archery_hitscan" -> new Object[]{"Tiro Instantaneo", "Las flechas viajan como una bala", Items.SPECTRAL_ARROW};
            case "archery_automatic" -> new Object[]{"Disparo Automatico", "Mantener pulsado carga y dispara", Items.REPEATER};
            default -> new Object[]{"Nodo Desconocido", "Mejora", Items.BARRIER};
        };
    }

/**
 * Hands out the numeric node ID that is sent with purchases and checked against the player's
 * hasNodo methods. Each root is 1, the two archery specials take fixed IDs from
 * ArcherySkillBonuses, and every other matched definition takes the next value from its branch
 * counter. The counters advance as nodes are read, so a node's ID depends on the order its key
 * appears in the skills JSON, not on its position or suffix.
 */
private int obtenerIdMatematico(String def) {
        if (def.equals("mining_root")) return 1;
        if (def.equals("combat_root")) return 1;
        if (def.equals("archery_root")) return 1;
        
        // Nodos especiales
        if (def.equals("combat_totem")) return nextCombatTotem++;
        if (def.equals("archery_hitscan")) return ArcherySkillBonuses.HITSCAN_NODE_ID;
        if (def.equals("archery_automatic")) return ArcherySkillBonuses.AUTOMATIC_NODE_ID;

        // Cada rama reparte IDs con un paso fijo desde su propio contador
        if (def.equals("mining_speed") || def.startsWith("mining_efficiency_")) { int id = nextMiningSpeed; nextMiningSpeed += 3; return id; }
        if (def.equals("mining_fortune") || def.startsWith("mining_fortune_")) { int id = nextMiningFortune; nextMiningFortune += 3; return id; }
        if (def.equals("mining_aoe") || def.equals("mining_area")) { int id = nextMiningArea; nextMiningArea += 3; return id; }

        // Combat uses a step of 6 from starts 6 to 11, so each of its six branches has its own
        // remainder modulo 6. Regen runs 6, 12, 18, hp runs 7, 13, and resist runs 8, 14.
        if (def.equals("combat_regen") || def.startsWith("combat_regen_")) { int id = nextCombatRegen; nextCombatRegen += 6; return id; }
        if (def.equals("combat_hp") || def.startsWith("combat_hp_")) { int id = nextCombatHp; nextCombatHp += 6; return id; }
        if (def.equals("combat_resist") || def.startsWith("combat_resist_")) { int id = nextCombatResist; nextCombatResist += 6; return id; }
        if (def.equals("combat_damage")) { int id = nextCombatDamage; nextCombatDamage += 6; return id; }
        if (def.equals("combat_speed")) { int id = nextCombatSpeed; nextCombatSpeed += 6; return id; }
        if (def.equals("combat_xp")) { int id = nextCombatXp; nextCombatXp += 6; return id; }

        // Archery repeats the mining pattern (step 3 from 3, 4 and 5). Overlapping numbers with
        // mining do not matter, because each tree is checked with its own hasNodo method and sent
        // with its own tree ID.
        if (def.equals("archery_reload") || def.startsWith("archery_reload_")) { int id = nextArcheryReload; nextArcheryReload += 3; return id; }
        if (def.equals("archery_damage") || def.startsWith("archery_damage_")) { int id = nextArcheryDamage; nextArcheryDamage += 3; return id; }
        if (def.equals("archery_multishot") || def.startsWith("archery_multishot_")) { int id = nextArcheryMultishot; nextArcheryMultishot += 3; return id; }

        // Every definition not matched above shares ID 200.
        return 200; // ID por defecto
    }

/**
 * Works in two passes. First it builds a SkillNode for every key of the skills object, keyed by
 * that JSON key. Then it links the pairs listed under normal.bidirectional in the connections
 * object. Nodes reach targetList only after both passes succeed, so a parse or cast failure leaves
 * the list untouched and only logs.
 */
private void cargarArbolDesdeJson(String skillsJson, String connJson, List<SkillNode> targetList) {
        // Trimmed empty text, "{}" and "{\n}" all mean no tree. Returning here skips the parser
        // and leaves targetList unchanged.
        if (skillsJson.trim().isEmpty() || skillsJson.trim().equals("{}") || skillsJson.trim().equals("{\n}")) return;
        
        HashMap<String, SkillNode> mapTemporal = new HashMap<>();
        
        try {
            JsonObject skillsObj = JsonParser.parseString(skillsJson).getAsJsonObject();
            // 1. Creamos todos los nodos
            for (String k : skillsObj.keySet()) {
                // Each value must be an object with definition, x and y. A missing field throws,
                // and the catch below ends the whole load.
                JsonObject n = skillsObj.getAsJsonObject(k);
                String def = n.get("definition").getAsString();
                
                // JSON positions are scaled by 24/32 and rounded to whole tree units. For example,
                // x = 80 gives round(60.0) = 60, and x = -40 gives -30.
                int gx = (int) Math.round(n.get("x").getAsDouble() * PASO / 32.0);
                int gy = (int) Math.round(n.get("y").getAsDouble() * PASO / 32.0);
                
                // Called exactly once per node, because each call advances a counter. The same id
                // is then used for the mining_area text and the level label.
                int id = obtenerIdMatematico(def);
                
                Object[] data = getDefData(def);
                // mining_area nodes replace getDefData's text with getMiningAreaData's text.
                if (def.equals("mining_area")) {
                    data = getMiningAreaData(id);
                }
                
                // Nodes start with no parents and unbought. Links are added in the second pass,
                // and purchase state is set later by cargarEstadoNodos.
                SkillNode node = new SkillNode(id, new int[0], gx, gy, (String) data[0], (String) data[1], (Item) data[2], def, getNivelVisualNodo(def, id));
                node.puffishId = k; // Guardamos el ID original del JSON
                mapTemporal.put(k, node);
            }
            
            // 2. Leemos el mapa de conexiones para deducir los IDs de los padres
            if (!connJson.trim().isEmpty() && !connJson.trim().equals("{}") && !connJson.trim().equals("{\n}")) {
                JsonObject connObj = JsonParser.parseString(connJson).getAsJsonObject();
                if (connObj.has("normal")) {
                    JsonObject normal = connObj.getAsJsonObject("normal");
                    if (normal.has("bidirectional")) {
                        JsonArray bi = normal.getAsJsonArray("bidirectional");
                        for (JsonElement e : bi) {
                            // Each entry is an array of two JSON keys. An entry with fewer
                            // elements throws and ends the whole load through the catch below.
                            JsonArray pair = e.getAsJsonArray();
                            String idA = pair.get(0).getAsString();
                            String idB = pair.get(1).getAsString();
                            
                            SkillNode nodeA = mapTemporal.get(idA);
                            SkillNode nodeB = mapTemporal.get(idB);
                            
                            // Pairs naming a key missing from the skills object are skipped
                            // silently. A kept pair is recorded both ways: each node's ID is
                            // appended to the other's parentIds, and each node is added to the
                            // other's connectedNodes. Repeating a pair therefore adds it twice.
                            if (nodeA != null && nodeB != null) {
                                int[] npB = Arrays.copyOf(nodeB.parentIds, nodeB.parentIds.length + 1);
                                npB[npB.length - 1] = nodeA.id;
                                nodeB.parentIds = npB;
                                
                                int[] npA = Arrays.copyOf(nodeA.parentIds, nodeA.parentIds.length + 1);
                                npA[npA.length - 1] = nodeB.id;
                                nodeA.parentIds = npA;
                                
                                nodeA.connectedNodes.add(nodeB);
                                nodeB.connectedNodes.add(nodeA);
                            }
                        }
                    }
                }
            }
            
            // Order in targetList follows HashMap iteration, not JSON order. Hit tests take the
            // first matching node, so nodes that overlap are resolved by this order.
            targetList.addAll(mapTemporal.values());
        } catch (Exception e) {
            System.err.println("Error al cargar JSON de Puffish: " + e.getMessage());
        }
    }

/**
 * Text used for mining_area nodes in place of getDefData's entry.
 */
private Object[] getMiningAreaData(int id) {
        return new Object[]{"Expansion de Minado", "Desbloquea el siguiente modo de area", Items.GOLDEN_PICKAXE};
    }

/**
 * Sets the label that chooses the node texture. Suffixes _1, _2 and _3 give I, II and III, both
 * area definitions give III, and anything else gives an empty label, which the node layer draws
 * with the level-1 texture.
 */
private String getNivelVisualNodo(String definition, int id) {
        if (definition.endsWith("_1")) return "I";
        if (definition.endsWith("_2")) return "II";
        if (definition.endsWith("_3")) return "III";
        if (definition.equals("mining_area") || definition.equals("mining_aoe")) return "III";
        return "";
    }

private String getNumeroRomano(String definition) {
        if (definition.endsWith("_1")) return "I";
        if (definition.endsWith("_2")) return "II";
        if (definition.endsWith("_3")) return "III";
        return "I";
    }

/**
 * Clears the three lists and resets every ID counter before parsing, so a load always numbers from
 * the same starting values. Each tree then reads its skills and connections resources, falling
 * back to the "{}" constants.
 */
private void cargarDesdePuffish() {
        miningNodes.clear();
        combatNodes.clear();
        archeryNodes.clear();

        // Reiniciamos todos los contadores del ID matemático
        nextMiningSpeed = 3; nextMiningFortune = 4; nextMiningArea = 5;
        nextCombatRegen = 6; nextCombatHp = 7; nextCombatResist = 8; nextCombatDamage = 9; nextCombatSpeed = 10; nextCombatXp = 11;
        nextCombatTotem = 500;
        nextArcheryReload = 3; nextArcheryDamage = 4; nextArcheryMultishot = 5;

        // Resources are read from the classpath under /assets/modid/skill_trees. The mining,
        // combat and archery files are matched to their lists in the three calls below.
        String miningSkills = cargarRecurso("/assets/modid/skill_trees/mineria-skills.json", MINING_SKILLS_JSON);
        String miningConnections = cargarRecurso("/assets/modid/skill_trees/mineria-connections.json", MINING_CONNECTIONS_JSON);
        String combatSkills = cargarRecurso("/assets/modid/skill_trees/combate-skills.json", COMBAT_SKILLS_JSON);
        String combatConnections = cargarRecurso("/assets/modid/skill_trees/combate-connections.json", COMBAT_CONNECTIONS_JSON);
        String archerySkills = cargarRecurso("/assets/modid/skill_trees/arqueria-skills.json", ARCHERY_SKILLS_JSON);
        String archeryConnections = cargarRecurso("/assets/modid/skill_trees/arqueria-connections.json", ARCHERY_CONNECTIONS_JSON);
        cargarArbolDesdeJson(miningSkills, miningConnections, miningNodes);
        cargarArbolDesdeJson(combatSkills, combatConnections, combatNodes);
        cargarArbolDesdeJson(archerySkills, archeryConnections, archeryNodes);
    }

/**
 * Returns the resource as UTF-8 text. It returns the fallback when the path is absent (a null
 * stream) or when reading fails, and only a failure is logged. try-with-resources closes the
 * stream whenever one was opened.
 */
private String cargarRecurso(String path, String fallback) {
        try (InputStream stream = ArbolHabilidadesScreen.class.getResourceAsStream(path)) {
            if (stream == null) return fallback;
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            System.err.println("No se pudo cargar el arbol " + path + ": " + e.getMessage());
            return fallback;
        }
    }

    /**
     * Lee los datos del jugador, calcula la geometría del menú y del área del árbol,
     * marca los nodos comprados y registra las capas de renderizado.
     */
@Override
    protected void init() {
        super.init();
        
        // Player values are read before the layers are registered, so the first frame already
        // shows the current level, XP and points.
        leerDatosJugador();

        // Centres the panel. For example, an 854 by 480 GUI gives menuX = (854 - 400) / 2 = 227
        // and menuY = (480 - 220) / 2 + 15 = 145. The values are recomputed from the current size
        // each time init runs.
        menuX = (this.width - MENU_W) / 2;
        menuY = (this.height - MENU_H) / 2 + 15; // Empuja el menu hacia abajo para dar espacio a las pestanas

        // Tree viewport geometry: 390 by 193 units inside the panel. The background, node and
        // tooltip layers all clip to these fields and map the mouse with them.
        arbolX = menuX + 5;
        arbolY = menuY + 22;
        arbolW = MENU_W - 10;
        arbolH = MENU_H - 27;

        // Marks nodes as bought according to the player. It needs the nodes that the constructor
        // already built.
        cargarEstadoNodos();

    // Layers are drawn in the order they are added, so each later one covers the earlier ones. The
    // order is panel and controls, background, nodes, XP panel, tooltips, then the area, reset and
    // help overlays.
    this.addRenderableOnly((graphics, mouseX, mouseY, partialTick) -> {
        // Dims the whole screen behind the panel.
        graphics.fill(RenderPipelines.GUI, 0, 0, this.width, this.height, 0x88000000);
        
        // Panel principal
        graphics.fill(RenderPipelines.GUI, menuX, menuY, menuX + MENU_W, menuY + MENU_H, 0xFFC6C6C6);
        // One-unit strips along each edge of the panel form its border.
        graphics.fill(RenderPipelines.GUI, menuX, menuY, menuX + MENU_W, menuY + 1, 0xFFFFFFFF);
        graphics.fill(RenderPipelines.GUI, menuX, menuY, menuX + 1, menuY + MENU_H, 0xFFFFFFFF);
        graphics.fill(RenderPipelines.GUI, menuX, menuY + MENU_H - 1, menuX + MENU_W, menuY + MENU_H, 0xFF555555);
        graphics.fill(RenderPipelines.GUI, menuX + MENU_W - 1, menuY, menuX + MENU_W, menuY + MENU_H, 0xFF555555);

        // Marco del arbol
        graphics.fill(RenderPipelines.GUI, arbolX - 1, arbolY + arbolH, arbolX + arbolW + 1, arbolY + arbolH + 5, 0xFF555555);
        graphics.fill(RenderPipelines.GUI, arbolX + arbolW, arbolY - 1, arbolX + arbolW + 5, arbolY + arbolH + 5, 0xFF555555);
        graphics.fill(RenderPipelines.GUI, arbolX - 5, arbolY - 1, arbolX, arbolY + arbolH + 5, 0xFF555555);
        graphics.fill(RenderPipelines.GUI, menuX + 1, arbolY - 1, menuX + MENU_W - 1, arbolY, 0xFF555555);

        // Botón de ayuda ?
        int infoX = menuX + MENU_W + 5;
        int infoY = menuY;
        boolean hoverInfo = mouseX >= infoX && mouseX <= infoX + 20 && mouseY >= infoY && mouseY <= infoY + 20;
        graphics.fill(RenderPipelines.GUI, infoX, infoY, infoX + 20, infoY + 20, 0xFF000000);
        graphics.fill(RenderPipelines.GUI, infoX + 1, infoY + 1, infoX + 19, infoY + 19, hoverInfo ? 0xFF555555 : 0xFF333333);
        graphics.fill(RenderPipelines.GUI, infoX + 1, infoY + 1, infoX + 19, infoY + 2, 0xFF888888);
        graphics.text(font, "?", infoX + 7, infoY + 6, 0xFFFFAA00);

        // Boton para cambiar de fondo
        int bgX = infoX;
        int bgY = infoY + 24;
        boolean hoverBg = mouseX >= bgX && mouseX <= bgX + 20 && mouseY >= bgY && mouseY <= bgY + 20;
        graphics.fill(RenderPipelines.GUI, bgX, bgY, bgX + 20, bgY + 20, 0xFF000000);
        graphics.fill(RenderPipelines.GUI, bgX + 1, bgY + 1, bgX + 19, bgY + 19, hoverBg ? 0xFF555555 : 0xFF333333);
        graphics.fill(RenderPipelines.GUI, bgX + 1, bgY + 1, bgX + 19, bgY + 2, 0xFF888888);
        // The background button previews the texture the next click will select, (fondoActual + 1)
        // modulo the number of backgrounds.
        graphics.blit(RenderPipelines.GUI_TEXTURED, FONDOS[(fondoActual + 1) % FONDOS.length], bgX + 2, bgY + 2, 0, 0, 16, 16, 16, 16);

        // Boton para reiniciar el arbol de mejoras
        int resetX = infoX;
        int resetY = bgY + 24;
        boolean hoverReset = mouseX >= resetX && mouseX <= resetX + 20 && mouseY >= resetY && mouseY <= resetY + 20;
        graphics.fill(RenderPipelines.GUI, resetX, resetY, resetX + 20, resetY + 20, 0xFF000000);
        graphics.fill(RenderPipelines.GUI, resetX + 1, resetY + 1, resetX + 19, resetY + 19, hoverReset ? 0xFF8A3030 : 0xFF4A2424);
        graphics.fill(RenderPipelines.GUI, resetX + 1, resetY + 1, resetX + 19, resetY + 2, 0xFFB06060);
        graphics.text(font, "R", resetX + 7, resetY + 6, 0xFFFFAAAA);

        // A 100 by 26 button sits above the panel's right end. It shows the area mode on the
        // mining tab and the arrow mode on the archery tab. On combat nothing is drawn, and clicks
        // there do nothing.
        int areaW = 100;
        int areaH = 26;
        int areaX = menuX + MENU_W - areaW;
        int areaY = menuY - areaH;
        int areaLevels = getNivelesAreaDesbloqueados();
        boolean areaEnabled = currentTab.equals("mining");
        boolean hoverArea = mouseX >= areaX && mouseX <= areaX + areaW
                && mouseY >= areaY && mouseY <= areaY + areaH;

        if (currentTab.equals("mining")) {
            graphics.fill(RenderPipelines.GUI, areaX, areaY, areaX + areaW, areaY + areaH, 0xFF000000);
            graphics.fill(RenderPipelines.GUI, areaX + 1, areaY + 1, areaX + areaW - 1, areaY + areaH,
                    areaEnabled ? (hoverArea ? 0xFF555555 : 0xFF333333) : 0xFF1A1A1A);
            graphics.fill(RenderPipelines.GUI, areaX + 1, areaY + 1, areaX + areaW - 1, areaY + 2, 0xFFFFFFFF);
            // Shows the mode the player can actually use. Mode 0 stays 0; otherwise the stored
            // mode is capped by the bought area nodes. For example, stored mode 5 with 3 nodes
            // bought shows mode 3, "5x5x2".
            int modoPermitido = modoMinadoArea == 0 ? 0 : Math.min(modoMinadoArea, areaLevels);
            String areaText = "Area: " + getNombreModoArea(modoPermitido);
            int areaTextX = areaX + (areaW - font.width(areaText)) / 2;
            graphics.text(font, areaText, areaTextX, areaY + 9, 0xFFFFAA00);
        } else if (currentTab.equals("archery")) {
            graphics.fill(RenderPipelines.GUI, areaX, areaY, areaX + areaW, areaY + areaH, 0xFF000000);
            graphics.fill(RenderPipelines.GUI, areaX + 1, areaY + 1, areaX + areaW - 1, areaY + areaH, hoverArea ? 0xFF555555 : 0xFF333333);
            graphics.fill(RenderPipelines.GUI, areaX + 1, areaY + 1, areaX + areaW - 1, areaY + 2, 0xFFFFFFFF);
            String modoText = modoFlechasArqueria == 0 ? "Flechas: Juntas" : "Flechas: Abanico";
            graphics.text(font, modoText, areaX + (areaW - font.width(modoText)) / 2, areaY + 9, 0xFFFFAA00);
        }

        // Pestañas
        for (int i = 0; i < 3; i++) {
            // Tab order 0, 1, 2 maps to mining, combat and archery here, in the icon choice below,
            // and in mouseClicked.
            String tabName = i == 0 ? "mining" : (i == 1 ? "combat" : "archery");
            boolean active = currentTab.equals(tabName);
            // Tabs are 28 wide on a 29-unit step starting 10 units in. Tab i spans menuX + 10 +
            // 29i to menuX + 38 + 29i, leaving a 1-unit gap between tabs.
            int tx = menuX + i * 29 + 10;
            int ty = menuY - 26;
            int tw = 28;
            int th = 26;
            
            // The active tab is raised 2 and lengthened 4, so it runs from menuY - 28 to menuY + 2
            // and overlaps the panel's top edge.
            if (active) {
                ty -= 2;
                th += 4;
            }

            graphics.fill(RenderPipelines.GUI, tx, ty, tx + tw, ty + th, 0xFF000000);
            graphics.fill(RenderPipelines.GUI, tx + 1, ty + 1, tx + tw - 1, ty + th - (active ? 0 : 1), active ? 0xFFC6C6C6 : 0xFF8B8B8B);
            graphics.fill(RenderPipelines.GUI, tx + 1, ty + 1, tx + tw - 1, ty + 2, 0xFFFFFFFF);
            graphics.fill(RenderPipelines.GUI, tx + 1, ty + 1, tx + 2, ty + th, 0xFFFFFFFF);
            graphics.fill(RenderPipelines.GUI, tx + tw - 2, ty + 1, tx + tw - 1, ty + th, 0xFF555555);
            
            if (active) {
                // Paints the bottom 2 units of the active tab, from menuY to menuY + 2, with the
                // panel fill. This hides the panel's top border under the tab, so tab and panel
                // read as one piece.
                graphics.fill(RenderPipelines.GUI, tx + 1, ty + th - 2, tx + tw - 1, ty + th, 0xFFC6C6C6);
            }

            Item icon = i == 0 ? Items.NETHERITE_PICKAXE : (i == 1 ? Items.NETHERITE_SWORD : Items.BOW);
            // The active tab's icon sits 2 units lower, matching the tab's extra height.
            graphics.item(new ItemStack(icon), tx + 6, ty + (active ? 6 : 4));
        }
    });

    // Renderizado del fondo
    this.addRenderableOnly((graphics, mouseX, mouseY, partialTick) -> {
        // Clipping to the viewport cuts off the tiles in the last row and column, which start
        // inside the viewport and extend past its edge. For example, a 390-wide area places its
        // last tile at 384, running to 400.
        graphics.enableScissor(arbolX, arbolY, arbolX + arbolW, arbolY + arbolH);
        for (int i = arbolX; i < arbolX + arbolW; i += 16) {
            for (int j = arbolY; j < arbolY + arbolH; j += 16) {
                graphics.blit(RenderPipelines.GUI_TEXTURED, FONDOS[fondoActual], i, j, 0, 0, 16, 16, 16, 16);
            }
        }
        // A translucent fill over the tiles darkens them behind the nodes.
        graphics.fill(RenderPipelines.GUI, arbolX, arbolY, arbolX + arbolW, arbolY + arbolH, 0xAA000000);
        graphics.disableScissor();
        graphics.fill(RenderPipelines.GUI, 0, 0, 0, 0, 0);
    });

    // Renderizado de nodos
    this.addRenderableOnly((graphics, mouseX, mouseY, partialTick) -> {
        // The node layer clips to the viewport, scales around its centre, then draws connections
        // first and nodes second so the nodes sit on top of the lines.
        graphics.enableScissor(arbolX, arbolY, arbolX + arbolW, arbolY + arbolH);
        graphics.pose().pushMatrix();
        float centerX = arbolX + arbolW / 2.0f;
        float centerY = arbolY + arbolH / 2.0f;
        // Translate, scale, then translate back makes the zoom pivot on the viewport centre: a
        // point at distance d from the centre is drawn at distance d * zoom.
        graphics.pose().translate(centerX, centerY);
        graphics.pose().scale(zoom, zoom);
        graphics.pose().translate(-centerX, -centerY);
        // Origin of tree coordinates before scaling: a node at (gx, gy) is placed at (cx + gx, cy
        // + gy). Centre and camera are each truncated to int, so fractional pan is dropped when
        // drawing.
        int cx = (int) centerX + (int) camaraX;
        int cy = (int) centerY + (int) camaraY;

        // Viewport edges converted to unscaled coordinates for culling. With arbolX 232, a
        // 390-wide view centred at 427 and zoom 2, left = 427 + (232 - 427) / 2 = 329.5, so only
        // half the width is visible.
        float viewLeft = centerX + (arbolX - centerX) / zoom;
        float viewRight = centerX + (arbolX + arbolW - centerX) / zoom;
        float viewTop = centerY + (arbolY - centerY) / zoom;
        float viewBottom = centerY + (arbolY + arbolH - centerY) / zoom;
        
        List<SkillNode> nodosCaptura = getNodosActuales();

        // The inverse of the zoom transform maps the mouse into unscaled coordinates. For example,
        // centre 427, zoom 2 and mouse at 477 give (477 - 427) / 2 + 427 = 452.
        double relMx = (mouseX - centerX) / zoom + centerX;
        double relMy = (mouseY - centerY) / zoom + centerY;

        SkillNode nodoBajoCursor = null;
        // Hover is found only with no overlay open and the real mouse inside the viewport, so
        // nodes scrolled outside the clip cannot be hovered. The first node in list order wins.
        if (!mostrarMenuAyuda && !mostrarMenuArea && !mostrarConfirmacionReinicio && mouseX >= arbolX && mouseX <= arbolX + arbolW && mouseY >= arbolY && mouseY <= arbolY + arbolH) {
            for (SkillNode nodo : nodosCaptura) {
                int nx = cx + nodo.gx;
                int ny = cy + nodo.gy;
                if (relMx >= nx && relMx <= nx + NODO_SIZE && relMy >= ny && relMy <= ny + NODO_SIZE) {
                    nodoBajoCursor = nodo;
                    break;
                }
            }
        }

        // Both sets go back to empty when the cursor leaves every node. The direct-edge keys use
        // the same packing as the drawing loop, so lookups match.
        if (nodoBajoCursor != nodoResaltadoCache) {
            nodoResaltadoCache = nodoBajoCursor;
            caminoResaltadoCache = getCaminoResaltado(nodoBajoCursor);
            if (nodoBajoCursor == null) {
                conexionesDirectasCache = Set.of();
            } else {
                Set<Long> directas = new HashSet<>();
                for (SkillNode vecino : nodoBajoCursor.connectedNodes) {
                    directas.add(getClaveConexion(nodoBajoCursor.id, vecino.id));
                }
                conexionesDirectasCache = directas;
            }
        }
        // The blink colour for available nodes flips every 450 ms, as the current time divided by
        // 450 alternates between even and odd.
        int brilloDisponible = (System.currentTimeMillis() / 450L) % 2 == 0 ? 0xFFFFAA00 : 0xFFFFFF66;

        // Conexiones
        for (SkillNode nodo : nodosCaptura) {
            for (SkillNode padre : nodo.connectedNodes) {
                // Each connection is in both nodes' lists, so it is drawn once, from the endpoint
                // with the larger ID.
                if (nodo.id <= padre.id) {
                    continue;
                }

                int x1 = cx + padre.gx + NODO_SIZE / 2;
                int y1 = cy + padre.gy + NODO_SIZE / 2;
                int x2 = cx + nodo.gx + NODO_SIZE / 2;
                int y2 = cy + nodo.gy + NODO_SIZE / 2;
                
                // Skips a connection when the bounding box of its endpoint centres lies wholly
                // outside the visible area.
                if (Math.max(x1, x2) < viewLeft || Math.min(x1, x2) > viewRight || Math.max(y1, y2) < viewTop || Math.min(y1, y2) > viewBottom) continue;

                // Colour precedence: an edge of the hovered node first, then an edge on the hover
                // path to the root, then both ends bought, then one end bought, then neither. The
                // same key also decides which side the curve bends to in dibujarConexionPunteada.
                boolean conectada = padre.purchased && nodo.purchased;
                boolean disponible = padre.purchased || nodo.purchased;
                long claveConexion = getClaveConexion(nodo.id, padre.id);
                boolean resaltada = caminoResaltadoCache.contains(claveConexion);
                boolean directa = conexionesDirectasCache.contains(claveConexion);
                int col = directa ? 0xFF66E6FF
                        : resaltada ? 0xFFFFEE55 : conectada ? 0xFF55FF66 : disponible ? 0xFFFFB52E : 0xFFE0E0E0;
                dibujarConexionPunteada(graphics, x1, y1, x2, y2, claveConexion, col, resaltada || directa);
            }
        }

        // Nodos
        for (SkillNode nodo : nodosCaptura) {
            int nx = cx + nodo.gx;
            int ny = cy + nodo.gy;
            
            // Culls nodes whose box, plus a 1-unit margin, lies outside the visible area.
            if (nx + NODO_SIZE + 1 < viewLeft || nx - 1 > viewRight || ny + NODO_SIZE + 1 < viewTop || ny - 1 > viewBottom) continue;

            // Repeats the hover test for each node, and also requires no overlay and the real
            // mouse inside the viewport.
            boolean hover = !mostrarMenuAyuda && !mostrarMenuArea && !mostrarConfirmacionReinicio && relMx >= nx && relMx <= nx + NODO_SIZE && relMy >= ny && relMy <= ny + NODO_SIZE && mouseX >= arbolX && mouseX <= arbolX + arbolW && mouseY >= arbolY && mouseY <= arbolY + arbolH;
            boolean disponible = isNodoDisponible(nodo, nodosCaptura);
            // A node is drawn locked only when it is neither bought nor available through a bought
            // neighbour, the root rule or having no connections.
            boolean bloqueado = !nodo.purchased && !disponible;

            // Available, unbought and unhovered nodes get a blinking 1-unit outline 2 units
            // outside their box.
            if (disponible && !nodo.purchased && !hover) {
                graphics.fill(RenderPipelines.GUI, nx - 2, ny - 2, nx + NODO_SIZE + 2, ny - 1, brilloDisponible);
                graphics.fill(RenderPipelines.GUI, nx - 2, ny + NODO_SIZE + 1, nx + NODO_SIZE + 2, ny + NODO_SIZE + 2, brilloDisponible);
                graphics.fill(RenderPipelines.GUI, nx - 2, ny - 1, nx - 1, ny + NODO_SIZE + 1, brilloDisponible);
                graphics.fill(RenderPipelines.GUI, nx + NODO_SIZE + 1, ny - 1, nx + NODO_SIZE + 2, ny + NODO_SIZE + 1, brilloDisponible);
            }

            if (hover) {
                // A hovered node gets a filled square 4 units larger on every side. It is drawn
                // before the texture, so it shows as a frame.
                graphics.fill(RenderPipelines.GUI, nx - 4, ny - 4, nx + NODO_SIZE + 4, ny + NODO_SIZE + 4, 0xFFCCFFFF);
            }

            Identifier texturaNodo;
            // Texture choice: ID 1 (each tree's root) uses the principal pair. Otherwise the level
            // label "III" or "3" picks level 3, "II" or "2" picks level 2, and anything else picks
            // level 1. Each pair has a locked variant.
            if (nodo.id == 1) {
                texturaNodo = bloqueado ? NODO_PRINCIPAL_BLOQUEADO : NODO_PRINCIPAL;
            } else if (nodo.levelLabel.equals("III") || nodo.levelLabel.equals("3")) {
                texturaNodo = bloqueado ? NODO_NIVEL_3_BLOQUEADO : NODO_NIVEL_3;
            } else if (nodo.levelLabel.equals("II") || nodo.levelLabel.equals("2")) {
                texturaNodo = bloqueado ? NODO_NIVEL_2_BLOQUEADO : NODO_NIVEL_2;
            } else {
                texturaNodo = bloqueado ? NODO_NIVEL_1_BLOQUEADO : NODO_NIVEL_1;
            }
            // The 32-unit texture starts 3 units before the 26-unit box, so it is centred on the
            // box.
            graphics.blit(RenderPipelines.GUI_TEXTURED, texturaNodo, nx - 3, ny - 3, 0.0f, 0.0f, 32, 32, 32, 32);

            // Locked nodes draw their item through ItemRenderColor with a tint. The 16-unit item
            // sits 5 units in, centred in the 26-unit box ((26 - 16) / 2 = 5).
            if (bloqueado) {
                ItemRenderColor.renderWithColor(0x80808080, () -> graphics.item(new ItemStack(nodo.icon), nx + 5, ny + 5));
            } else {
                graphics.item(new ItemStack(nodo.icon), nx + 5, ny + 5);
            }
        }

        graphics.pose().popMatrix();
        graphics.disableScissor();
    });

    // Panel UI - Experiencia y Puntos
this.addRenderableOnly((graphics, mouseX, mouseY, partialTick) -> {
        // Shows the current tab's level, XP and points. The XP needed comes from
        // ProgressionNiveles for the current level.
        int xpA = getXpActual();
        int niv = getNivelActual();
        int pts = getPuntosActuales();
        int xpT = ProgressionNiveles.experienciaRequerida(niv);

        int xpB_W = 100;
        int xpB_H = 6;
        int xpB_X = menuX + 8;
        int xpB_Y = menuY + 8;

        graphics.fill(RenderPipelines.GUI, xpB_X - 1, xpB_Y - 1, xpB_X + xpB_W + 1, xpB_Y + xpB_H + 1, 0xFF111111);
        graphics.fill(RenderPipelines.GUI, xpB_X, xpB_Y, xpB_X + xpB_W, xpB_Y + xpB_H, 0xFF333333);
        // The filled width is xpA / xpT of 100 units, truncated; for example, 50 of 200 XP fills
        // 25 units. Nothing is filled at zero XP.
        if (xpA > 0) graphics.fill(RenderPipelines.GUI, xpB_X, xpB_Y, xpB_X + (int) (((float) xpA / xpT) * xpB_W), xpB_Y + xpB_H, 0xFF5AFF28);

        graphics.text(font, "Level: " + niv, xpB_X + xpB_W + 6, menuY + 7, 0xFF80FF80);
        
        String ptsText = "Puntos Disponibles: " + pts;
        int widthPts = font.width(ptsText);
        // The points text is right-aligned 8 units inside the panel by subtracting its measured
        // width.
        graphics.text(font, ptsText, menuX + MENU_W - 8 - widthPts, menuY + 7, 0xFFFFAA00);
    });

    // Tooltips al final
    this.addRenderableOnly((graphics, mouseX, mouseY, partialTick) -> {
        // Tooltips are skipped while any overlay is open.
        if (mostrarMenuAyuda || mostrarMenuArea || mostrarConfirmacionReinicio) return;
        
        // Tooltip exclusivo para la Barra de Experiencia
        int xpB_X = menuX + 8;
        int xpB_Y = menuY + 8;
        int xpB_W = 100;
        int xpB_H = 6;
        
        // The XP tooltip's hover band extends 2 units above and below the 6-unit bar.
        if (mouseX >= xpB_X && mouseX <= xpB_X + xpB_W && mouseY >= xpB_Y - 2 && mouseY <= xpB_Y + xpB_H + 2) {
            String xpText = "Experiencia: " + getXpActual() + " / " + ProgressionNiveles.experienciaRequerida(getNivelActual());
            int ttw = font.width(xpText);
            int ttx = mouseX + 8;
            int tty = mouseY + 10;
            graphics.fill(RenderPipelines.GUI, ttx - 4, tty - 4, ttx + ttw + 4, tty + 12, 0xEE000000);
            graphics.fill(RenderPipelines.GUI, ttx - 3, tty - 3, ttx + ttw + 3, tty + 11, 0xEE0D1B2A);
            graphics.fill(RenderPipelines.GUI, ttx - 3, tty - 3, ttx + ttw + 3, tty - 2, 0xFF5AFF28);
            graphics.text(font, xpText, ttx, tty, 0xFFFFFFAA);
        }
        
        // Repeats the node layer's mouse mapping. The two must stay identical, or the tooltip
        // would describe a different node from the one highlighted.
        double centerX = arbolX + arbolW / 2.0;
        double centerY = arbolY + arbolH / 2.0;
        
        double relMx = (mouseX - centerX) / zoom + centerX;
        double relMy = (mouseY - centerY) / zoom + centerY;
        
        int cx = (int) centerX + (int) camaraX;
        int cy = (int) centerY + (int) camaraY;

        List<SkillNode> nodos = getNodosActuales();
        for (SkillNode nodo : nodos) {
            int nx = cx + nodo.gx;
            int ny = cy + nodo.gy;
            // A tooltip appears when the mapped mouse is inside a node box and the real mouse is
            // inside the viewport.
            if (relMx >= nx && relMx <= nx + NODO_SIZE && relMy >= ny && relMy <= ny + NODO_SIZE && mouseX >= arbolX && mouseX <= arbolX + arbolW && mouseY >= arbolY && mouseY <= arbolY + arbolH) {
                boolean disponible = isNodoDisponible(nodo, nodos);
                String estado = nodo.purchased ? "Estado: Comprado" : (disponible ? "Estado: Disponible" : "Estado: Bloqueado");
                // Bought nodes advertise the right-click refund. Other nodes show their cost from
                // getCostoNodo, with the left-click hint only when the node is available.
                String costo = nodo.purchased ? "Clic derecho: reembolsar" : "Costo: " + getCostoNodo(nodo) + (disponible ? " punto(s) (clic izquierdo)" : " punto(s)");
                String requisito = getRequisitoNodo(nodo);
                String total = getResumenMejora(nodo, nodos);
                int colEst = nodo.purchased ? 0xFF5AFF28 : (disponible ? 0xFFFFAA00 : 0xFF888888);

                // Six lines in a fixed order: name, bonus, state, cost, requirement and type
                // summary. The name and state lines get their own colours.
                String[] lineas = {nodo.name, "Bonificacion: " + nodo.description, estado, costo, requisito, total};
                int widthTT = 0;
                for (String linea : lineas) {
                    widthTT = Math.max(widthTT, font.width(linea));
                }
                int tx = mouseX + 8;
                // The tooltip is placed 76 units above the cursor, which equals the box height 6 *
                // 12 + 4 = 76, so the box's bottom edge lands on the cursor row.
                int ty = mouseY - 76;
                // The box shifts left when it would pass the screen's right edge, and drops below
                // the node when it would start above y = 2.
                if (tx + widthTT + 10 > this.width) {
                    tx = this.width - widthTT - 12;
                }
                if (ty < 2) {
                    ty = mouseY + NODO_SIZE + 4;
                }
                int altoTooltip = lineas.length * 12 + 4;
                graphics.fill(RenderPipelines.GUI, tx - 4, ty - 4, tx + widthTT + 8, ty + altoTooltip, 0xEE000000);
                graphics.fill(RenderPipelines.GUI, tx - 3, ty - 3, tx + widthTT + 7, ty + altoTooltip - 1, 0xEE0D1B2A);
                graphics.fill(RenderPipelines.GUI, tx - 3, ty - 3, tx + widthTT + 7, ty - 2, colEst);
                for (int i = 0; i < lineas.length; i++) {
                    int color = i == 0 ? 0xFFFFFFAA : (i == 2 ? colEst : 0xFFCCCCCC);
                    graphics.text(font, lineas[i], tx, ty + i * 12, color);
                }
            }
        }
    });

    // Overlays (al final para dibujarse encima del resto)
    this.addRenderableOnly((graphics, mouseX, mouseY, partialTick) -> {
        // Area-mode overlay: nine buttons for modes 0 to 8 in two columns, a grid checkbox and a
        // hint line, all centred on the screen.
        if (!mostrarMenuArea) {
            return;
        }

        int pW = 230;
        int pH = 178;
        int pX = (this.width - pW) / 2;
        int pY = (this.height - pH) / 2;
        int niveles = getNivelesAreaDesbloqueados();
        // Uses the same cap as the area button, so the highlighted mode is the one actually in
        // force.
        int modoSeleccionado = modoMinadoArea == 0 ? 0 : Math.min(modoMinadoArea, niveles);

        graphics.fill(RenderPipelines.GUI, 0, 0, this.width, this.height, 0x90000000);
        graphics.fill(RenderPipelines.GUI, pX - 2, pY - 2, pX + pW + 2, pY + pH + 2, 0xFF888888);
        graphics.fill(RenderPipelines.GUI, pX, pY, pX + pW, pY + pH, 0xFF1E1E1E);

        String titulo = "Seleccionar Area de Minado";
        graphics.text(font, titulo, pX + (pW - font.width(titulo)) / 2, pY + 12, 0xFFFFAA00);

        // Mode m sits in column m % 2 and row m / 2, with buttons 105 apart horizontally and 24
        // apart vertically. For example, mode 5 is in column 1, row 2, at bx = pX + 120 and by =
        // pY + 86. mouseClicked uses the same formula.
        for (int modo = 0; modo <= 8; modo++) {
            int columna = modo % 2;
            int fila = modo / 2;
            int bx = pX + 15 + columna * 105;
            int by = pY + 38 + fila * 24;
            int bw = 95;
            int bh = 20;
            // Mode 0 is always unlocked. Mode m needs at least m bought area nodes, so mode 1
            // needs one.
            boolean desbloqueado = modo == 0 || modo <= niveles;
            boolean seleccionado = desbloqueado && modo == modoSeleccionado;
            boolean encima = mouseX >= bx && mouseX <= bx + bw
                    && mouseY >= by && mouseY <= by + bh;

            int borde = seleccionado ? 0xFF5AFF28 : (desbloqueado ? 0xFF888888 : 0xFF444444);
            int fondo = seleccionado ? 0xFF2D5A1B
                    : (desbloqueado && encima ? 0xFF555555 : 0xFF333333);
            int texto = seleccionado ? 0xFF80FF80 : (desbloqueado ? 0xFFFFFFFF : 0xFF888888);

            graphics.fill(RenderPipelines.GUI, bx, by, bx + bw, by + bh, borde);
            graphics.fill(RenderPipelines.GUI, bx + 1, by + 1, bx + bw - 1, by + bh - 1, fondo);
            String nombre = getNombreModoArea(modo);
            graphics.text(font, nombre, bx + (bw - font.width(nombre)) / 2, by + 6, texto);
        }

        // The checkbox shares the fifth row (pY + 134) with mode 8, using the right column's
        // space, because mode 8 fills only the left column.
        int casillaX = pX + 157;
        int casillaY = pY + 134;
        boolean encimaCasilla = mouseX >= casillaX && mouseX <= casillaX + 20
                && mouseY >= casillaY && mouseY <= casillaY + 20;
        int bordeCasilla = mostrarCuadriculaMinado ? 0xFF55FF55 : 0xFF888888;
        int fondoCasilla = mostrarCuadriculaMinado
                ? (encimaCasilla ? 0xFF2F7A24 : 0xFF205A18)
                : (encimaCasilla ? 0xFF555555 : 0xFF333333);
        graphics.fill(RenderPipelines.GUI, casillaX, casillaY, casillaX + 20, casillaY + 20, bordeCasilla);
        graphics.fill(RenderPipelines.GUI, casillaX + 1, casillaY + 1, casillaX + 19, casillaY + 19, fondoCasilla);
        // Five small overlapping squares form a tick when the grid is enabled.
        if (mostrarCuadriculaMinado) {
            int colorCasilla = 0xFFCCFFCC;
            graphics.fill(RenderPipelines.GUI, casillaX + 4, casillaY + 9, casillaX + 7, casillaY + 12, colorCasilla);
            graphics.fill(RenderPipelines.GUI, casillaX + 6, casillaY + 11, casillaX + 9, casillaY + 14, colorCasilla);
            graphics.fill(RenderPipelines.GUI, casillaX + 8, casillaY + 9, casillaX + 11, casillaY + 12, colorCasilla);
            graphics.fill(RenderPipelines.GUI, casillaX + 10, casillaY + 7, casillaX + 13, casillaY + 10, colorCasilla);
            graphics.fill(RenderPipelines.GUI, casillaX + 12, casillaY + 5, casillaX + 16, casillaY + 8, colorCasilla);
        }

        String aviso = "Shift tambien fuerza el minado 1x1";
        graphics.text(font, aviso, pX + (pW - font.width(aviso)) / 2, pY + pH - 15, 0xFF888888);
    });

    // Reset confirmation. It shows the points the current tab would return and the vanilla level
    // cost, with Reiniciar and Cancelar buttons whose rectangles mouseClicked repeats.
    this.addRenderableOnly((graphics, mouseX, mouseY, partialTick) -> {
        if (!mostrarConfirmacionReinicio) {
            return;
        }

        int pW = 260;
        int pH = 112;
        int pX = (this.width - pW) / 2;
        int pY = (this.height - pH) / 2;
        // The refund is the sum of getCostoNodo over bought nodes, so a bought totem counts 5.
        int reembolso = getReembolsoArbol(getNodosActuales());

        graphics.fill(RenderPipelines.GUI, 0, 0, this.width, this.height, 0x90000000);
        graphics.fill(RenderPipelines.GUI, pX - 2, pY - 2, pX + pW + 2, pY + pH + 2, 0xFF8A3030);
        graphics.fill(RenderPipelines.GUI, pX, pY, pX + pW, pY + pH, 0xFF1E1E1E);

        String titulo = "Reiniciar arbol de " + getNombreArbolActual() + "?";
        String detalle = "Recuperaras " + reembolso + " puntos.";
        String costo = "Costo: 30 niveles de experiencia vanilla.";

        graphics.text(font, titulo, pX + (pW - font.width(titulo)) / 2, pY + 14, 0xFFFFAAAA);
        graphics.text(font, detalle, pX + (pW - font.width(detalle)) / 2, pY + 34, 0xFFCCCCCC);
        // The cost line's colour reflects whether the player has at least
        // SkillNetworking.RESET_LEVEL_COST levels. reiniciarArbolActual checks the same condition
        // again before acting.
        int colorCosto = minecraft != null && minecraft.player != null && minecraft.player.experienceLevel >= SkillNetworking.RESET_LEVEL_COST
                ? 0xFFFFFF55
                : 0xFFFF5555;
        graphics.text(font, costo, pX + (pW - font.width(costo)) / 2, pY + 50, colorCosto);

        // Both buttons are 96 by 22 at pY + 70, one at pX + 24 and one at pX + 140. The danger
        // flag picks the reset styling.
        dibujarBotonConfirmacion(graphics, mouseX, mouseY, pX + 24, pY + 70, 96, 22, "Reiniciar", true);
        dibujarBotonConfirmacion(graphics, mouseX, mouseY, pX + 140, pY + 70, 96, 22, "Cancelar", false);
    });

    // Help overlay listing the XP sources for the current tab. Any click closes it.
    this.addRenderableOnly((graphics, mouseX, mouseY, partialTick) -> {
        if (!mostrarMenuAyuda) {
            return;
        }

        graphics.fill(RenderPipelines.GUI, 0, 0, this.width, this.height, 0xCC000000);

        int pW = 320;
        int pH = 160;
        int pX = (this.width - pW) / 2;
        int pY = (this.height - pH) / 2;
        
        graphics.fill(RenderPipelines.GUI, pX - 2, pY - 2, pX + pW + 2, pY + pH + 2, 0xFFFFFFFF);
        graphics.fill(RenderPipelines.GUI, pX, pY, pX + pW, pY + pH, 0xFF1E1E1E);
        
        // The title names the tab; any tab other than mining or combat is shown as archery.
        String titulo = "Guia de Experiencia - " + (currentTab.equals("mining") ? "Mineria" : (currentTab.equals("combat") ? "Combate" : "Arqueria"));
        int tw = font.width(titulo);
        graphics.text(font, titulo, pX + (pW - tw) / 2, pY + 12, 0xFFFFAA00);
        
        graphics.fill(RenderPipelines.GUI, pX + 20, pY + 28, pX + pW - 20, pY + 29, 0xFF555555);

        int textY = pY + 40;
        if (currentTab.equals("mining")) {
            graphics.text(font, "• Piedras, Andesita, Granito, etc: +2 XP", pX + 20, textY, 0xFFCCCCCC);
            graphics.text(font, "• Carbon, Cobre: +3 XP", pX + 20, textY + 18, 0xFFCCCCCC);
            graphics.text(font, "• Hierro, Lapis, Redstone: +5 XP", pX + 20, textY + 36, 0xFFCCCCCC);
            graphics.text(font, "• Oro: +10 XP", pX + 20, textY + 54, 0xFFCCCCCC);
            graphics.text(font, "• Diamante, Esmeralda: +20 XP", pX + 20, textY + 72, 0xFFCCCCCC);
            graphics.text(font, "• Escombros Ancestrales: +50 XP", pX + 20, textY + 90, 0xFFCCCCCC);
        } else if (currentTab.equals("combat")) {
            graphics.text(font, "• Mobs Base (Zombies, Esqueletos...): +10 XP", pX + 20, textY, 0xFFCCCCCC);
            graphics.text(font, "• Mobs Dificiles (Enderman, Brutos...): +30 XP", pX + 20, textY + 20, 0xFFCCCCCC);
            graphics.text(font, "• Tankear (Sobrevivir 1 corazon de daño): +1 XP", pX + 20, textY + 40, 0xFFCCCCCC);
        } else {
            graphics.text(font, "• Daño por impacto: +2 XP x Punto de daño", pX + 20, textY, 0xFFCCCCCC);
            graphics.text(font, "• Bono Francotirador (> 20 bloques): +20 XP", pX + 20, textY + 20, 0xFFCCCCCC);
            graphics.text(font, "• Bono Francotirador (> 40 bloques): +50 XP", pX + 20, textY + 40, 0xFFCCCCCC);
            graphics.text(font, "• Caza Aerea (Ghasts, Phantoms...): +30 XP", pX + 20, textY + 60, 0xFFCCCCCC);
        }
        
        String cerrar = "(Haz clic en cualquier lado para cerrar)";
        int cw = font.width(cerrar);
        graphics.text(font, cerrar, pX + (pW - cw) / 2, pY + pH - 20, 0xFF888888);
    });
    }

// Recarga los puntos y estados de compra desde los datos sincronizados del jugador.
public void actualizarDesdeJugadorSincronizado() {
        // Re-reads player stats, then purchase flags, in the same order as init, without
        // rebuilding the layout or the layers. Points changed locally by clicks are overwritten by
        // the player's values here.
        leerDatosJugador();
        cargarEstadoNodos();
    }

/**
 * Each scroll unit changes zoom by 0.1, clamped to 0.5 to 2.0; for example, zoom 1.95 plus one
 * unit becomes 2.0. It returns true in every case, and scrolling is ignored while an overlay is
 * open.
 */
public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (mostrarMenuAyuda || mostrarMenuArea || mostrarConfirmacionReinicio) return true;
        zoom += (float)scrollY * 0.1f;
        if (zoom < 0.5f) zoom = 0.5f;
        if (zoom > 2.0f) zoom = 2.0f;
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        // Left-button drags pan the camera. Other buttons fall through to the default handling.
        if (mostrarMenuAyuda || mostrarMenuArea || mostrarConfirmacionReinicio) return true;
        if (event.button() == 0) {
            // Dividing by zoom keeps the content under the cursor. A 10-unit drag at zoom 2 moves
            // the camera 5 tree units, which the zoom scales back to 10 on screen.
            camaraX += dx / zoom;
            camaraY += dy / zoom;
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

/**
 * Routes a click in priority order: reset dialog, help overlay, area overlay, side buttons, area
 * or arrow button, tabs, then nodes. Each stage returns true once it handles or swallows the
 * click, so later stages only see clicks that missed the earlier ones.
 */
@Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mx = event.x();
        double my = event.y();
        
        // While the dialog is open, every click is consumed, and only left clicks on its two
        // buttons do anything.
        if (mostrarConfirmacionReinicio) {
            int pW = 260;
            int pH = 112;
            int pX = (this.width - pW) / 2;
            int pY = (this.height - pH) / 2;

            // Reiniciar spans pX + 24 to pX + 120 and pY + 70 to pY + 92, matching the drawn 96 by
            // 22 button. The dialog closes even when the reset is refused for lack of levels.
            if (event.button() == 0 && mx >= pX + 24 && mx <= pX + 120 && my >= pY + 70 && my <= pY + 92) {
                reiniciarArbolActual();
                mostrarConfirmacionReinicio = false;
                return true;
            }
            if (event.button() == 0 && mx >= pX + 140 && mx <= pX + 236 && my >= pY + 70 && my <= pY + 92) {
                mostrarConfirmacionReinicio = false;
                return true;
            }
            return true;
        }

        // Any button, anywhere, closes help without acting on what lies beneath.
        if (mostrarMenuAyuda) {
            mostrarMenuAyuda = false;
            return true;
        }

        // A left click on an unlocked mode selects it and closes the overlay; a left click on the
        // checkbox flips the grid and keeps the overlay open. Locked modes are skipped, so clicks
        // on them fall through to the outside test below.
        if (mostrarMenuArea) {
            int pW = 230;
            int pH = 178;
            int pX = (this.width - pW) / 2;
            int pY = (this.height - pH) / 2;
            int niveles = getNivelesAreaDesbloqueados();

            if (event.button() == 0) {
                for (int modo = 0; modo <= 8; modo++) {
                    boolean desbloqueado = modo == 0 || modo <= niveles;
                    if (!desbloqueado) {
                        continue;
                    }
                    int columna = modo % 2;
                    int fila = modo / 2;
                    int bx = pX + 15 + columna * 105;
                    int by = pY + 38 + fila * 24;
                    if (mx >= bx && mx <= bx + 95 && my >= by && my <= by + 20) {
                        setModoMinadoAreaJugador(modo);
                        mostrarMenuArea = false;
                        return true;
                    }
                }

                int casillaX = pX + 157;
                int casillaY = pY + 134;
                if (mx >= casillaX && mx <= casillaX + 20 && my >= casillaY && my <= casillaY + 20) {
                    setMostrarCuadriculaMinadoJugador(!mostrarCuadriculaMinado);
                    return true;
                }
            }

            // Clicks outside the panel close it, and clicks inside that hit nothing are swallowed.
            if (mx < pX || mx > pX + pW || my < pY || my > pY + pH) mostrarMenuArea = false;
            return true;
        }
        
        // Boton ?
        int infoX = menuX + MENU_W + 5;
        int infoY = menuY;
        // The side buttons consume any mouse button over them, but act only on the left one.
        if (mx >= infoX && mx <= infoX + 20 && my >= infoY && my <= infoY + 20) { 
            if (event.button() == 0) mostrarMenuAyuda = true; 
            return true; 
        }
        
        // Boton Fondos
        int bgX = infoX;
        int bgY = infoY + 24;
        if (mx >= bgX && mx <= bgX + 20 && my >= bgY && my <= bgY + 20) { 
            // Advances and wraps the shared background index. The field is static, so the change
            // carries over to later screens.
            if (event.button() == 0) fondoActual = (fondoActual + 1) % FONDOS.length; 
            return true; 
        }

        // Boton Reiniciar
        int resetX = infoX;
        int resetY = bgY + 24;
        if (mx >= resetX && mx <= resetX + 20 && my >= resetY && my <= resetY + 20) {
            // The dialog opens only when the current tab has at least one bought node.
            if (event.button() == 0 && getCantidadNodosComprados(getNodosActuales()) > 0) mostrarConfirmacionReinicio = true;
            return true;
        }

        int areaW = 100;
        int areaH = 26;
        int areaX = menuX + MENU_W - areaW;
        int areaY = menuY - areaH;
        // A left click here opens the area overlay on mining or flips the arrow mode between 0 and
        // 1 on archery. On combat the click is consumed with no effect.
        if (mx >= areaX && mx <= areaX + areaW && my >= areaY && my <= areaY + areaH) {
            if (currentTab.equals("mining") && event.button() == 0) {
                mostrarMenuArea = true;
            } else if (currentTab.equals("archery") && event.button() == 0) {
                setModoFlechasArqueriaJugador(1 - modoFlechasArqueria);
            }
            return true;
        }
        
        //Pestañas
        for (int i = 0; i < 3; i++) {
            int tx = menuX + i * 29 + 10;
            int ty = menuY - 26;
            if (mx >= tx && mx <= tx + 28 && my >= ty && my <= ty + 26) {
                // Switching tabs resets pan and zoom and closes the area overlay, so each tree
                // opens centred at zoom 1.
                if (event.button() == 0) { currentTab = i == 0 ? "mining" : (i == 1 ? "combat" : "archery"); camaraX = 0; camaraY = 0; zoom = 1.0f; mostrarMenuArea = false; }
                return true;
            }
        }
        
        // Nodos
        double centerX = arbolX + arbolW / 2.0;
        double centerY = arbolY + arbolH / 2.0;
        // Same inverse mapping as the drawing layers. The first node in list order under the
        // cursor takes the click.
        double relMx = (mx - centerX) / zoom + centerX;
        double relMy = (my - centerY) / zoom + centerY;
        int cx = (int) centerX + (int) camaraX;
        int cy = (int) centerY + (int) camaraY;

        List<SkillNode> nodos = getNodosActuales();
        for (SkillNode nodo : nodos) {
            int nx = cx + nodo.gx;
            int ny = cy + nodo.gy;
            if (relMx >= nx && relMx <= nx + NODO_SIZE && relMy >= ny && relMy <= ny + NODO_SIZE && mx >= arbolX && mx <= arbolX + arbolW && my >= arbolY && my <= arbolY + arbolH) {
                // A purchase needs a left click on an unbought, available node with at least one
                // point in the current tab. Nodes that cost 5 are then checked for 5 points before
                // anything changes.
                if (event.button() == 0 && !nodo.purchased && isNodoDisponible(nodo, nodos) && getPuntosActuales() > 0) {
                    // The totem is checked against combat points and the archery specials against
                    // archery points. Either refusal plays a sound, sends the player a message and
                    // consumes the click.
                    if (nodo.definition.equals("combat_totem") && puntosCombate < 5) {
                        if (minecraft != null && minecraft.player != null) {
                            minecraft.player.playSound(SoundEvents.VILLAGER_NO, 1.0f, 1.0f);
                            minecraft.player.sendSystemMessage(Component.literal("§cVoluntad Inquebrantable cuesta 5 puntos de combate."));
                        }
                        return true;
                    } else if (currentTab.equals("archery") && getCostoNodo(nodo) == 5 && puntosArqueria < 5) {
                        if (minecraft != null && minecraft.player != null) {
                            minecraft.player.playSound(SoundEvents.VILLAGER_NO, 1.0f, 1.0f);
                            minecraft.player.sendSystemMessage(Component.literal("§cEste nodo especial cuesta 5 puntos de arqueria."));
                        }
                        return true;
                    }
                    // Local state changes first, so the node draws as bought at once. Points are
                    // deducted, and PURCHASE is sent with the tab's tree ID and the node's ID,
                    // only when a player is present.
                    nodo.purchased = true;
                    if (minecraft != null && minecraft.player != null) {
                        minecraft.player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 1.0f, 1.0f);
                        int costo = getCostoNodo(nodo);
                        if (currentTab.equals("mining")) puntosMineria -= costo;
                        else if (currentTab.equals("combat")) puntosCombate -= costo;
                        else puntosArqueria -= costo;
                        ExampleModClient.enviarAccion(SkillActionPayload.PURCHASE, getArbolActualId(), nodo.id);
                    }
                } else if (event.button() == 1 && nodo.purchased) {
                    if (!puedeReembolsarNodo(nodo, nodos)) {
                        if (minecraft != null && minecraft.player != null) {
                            minecraft.player.playSound(SoundEvents.VILLAGER_NO, 1.0f, 1.0f);
                            minecraft.player.sendSystemMessage(Component.literal("§cNo puedes devolverlo porque separaria otros nodos del origen."));
                        }
                        return true;
                    }
                    if (minecraft != null && minecraft.player != null) {
                        // The node is cleared, its cost is returned to the tab's points and REFUND
                        // is sent, all only when a player is present.
                        nodo.purchased = false;
                        minecraft.player.playSound(SoundEvents.GRINDSTONE_USE, 0.5f, 1.5f);
                        int reembolso = getCostoNodo(nodo);
                        if (currentTab.equals("mining")) puntosMineria += reembolso;
                        else if (currentTab.equals("combat")) puntosCombate += reembolso;
                        else puntosArqueria += reembolso;
                        ExampleModClient.enviarAccion(SkillActionPayload.REFUND, getArbolActualId(), nodo.id);
                    }
                }
                // Any click landing on a node is consumed, even when it neither buys nor refunds.
                return true;
            }
        }
        // Clicks that miss everything go to Screen's default handling.
        return super.mouseClicked(event, doubleClick);
    }

/**
 * Decides whether un-buying removed keeps every other bought node that has connections linked to
 * the root through bought nodes. It counts those nodes plus the bought root, then walks
 * breadth-first from the root over bought nodes, treating removed as gone, and compares the
 * visited count with that total. Example: in a chain root–A–B with all bought, removing A leaves a
 * total of 2 but the walk reaches only the root, so it is refused. Removing B leaves a total of 2,
 * and the walk reaches the root and A, so it is allowed.
 */
private boolean puedeReembolsarNodo(SkillNode removed, List<SkillNode> nodes) {
        int remaining = 0;
        SkillNode root = null;
        for (SkillNode node : nodes) {
            if (node.id == 1) root = node;
            // A node with no connections stands on its own and needs no path to the root.
            if (node != removed && node.purchased && (node.id == 1 || !node.connectedNodes.isEmpty())) remaining++;
        }
        // Nothing else would remain bought, so the node can go, including the root on its own.
        if (remaining == 0) return true;
        // The root cannot go while other counted nodes remain, and without a bought root no
        // remaining node can be reached.
        if (removed.id == 1 || root == null || !root.purchased) return false;

        Set<SkillNode> visited = new HashSet<>();
        ArrayDeque<SkillNode> queue = new ArrayDeque<>();
        visited.add(root);
        queue.add(root);
        while (!queue.isEmpty()) {
            SkillNode current = queue.removeFirst();
            for (SkillNode connected : current.connectedNodes) {
                // Skips the node being removed, unbought nodes and nodes already seen; visited.add
                // returning false marks a repeat.
                if (connected == removed || !connected.purchased || !visited.add(connected)) {
                    continue;
                }
                queue.addLast(connected);
            }
        }
        // visited includes the root, which was also counted, so equality means every counted node
        // was reached. Unconnected bought nodes are neither counted nor reachable.
        return visited.size() == remaining;
    }

/**
 * Copies every stat and preference from the player when it implements IPlayerArbol; otherwise the
 * fields keep their current values.
 */
private void leerDatosJugador() {
        if (minecraft == null || !(minecraft.player instanceof IPlayerArbol m)) return;

        nivelMineria = m.getNivelMineria();
        xpMineria = m.getXpMineria();
        puntosMineria = m.getPuntosMineria();
        modoMinadoArea = m.getModoMinadoArea();
        mostrarCuadriculaMinado = m.isMostrarCuadriculaMinado();

        nivelCombate = m.getNivelCombate();
        xpCombate = m.getXpCombate();
        puntosCombate = m.getPuntosCombate();

        nivelArqueria = m.getNivelArqueria();
        xpArqueria = m.getXpArqueria();
        puntosArqueria = m.getPuntosArqueria();
        modoFlechasArqueria = m.getModoFlechasArqueria();
    }

/**
 * Sets each node's purchased flag from the player's stored nodes, matched by the numeric ID that
 * obtenerIdMatematico assigned. Nodes are left unchanged when the player lacks IPlayerArbol.
 */
private void cargarEstadoNodos() {
        if (minecraft == null || !(minecraft.player instanceof IPlayerArbol m)) return;
        for (SkillNode n : miningNodes) n.purchased = checkMin(m, n.id);
        for (SkillNode n : combatNodes) n.purchased = checkCom(m, n.id);
        for (SkillNode n : archeryNodes) n.purchased = checkArq(m, n.id);
    }

/**
 * Per-tree lookups that keep the three loops in cargarEstadoNodos alike.
 */
private boolean checkMin(IPlayerArbol m, int id) { return m.hasNodoMineria(id); }

    private boolean checkCom(IPlayerArbol m, int id) { return m.hasNodoCombate(id); }

    private boolean checkArq(IPlayerArbol m, int id) { return m.hasNodoArqueria(id); }

/**
 * Counts bought mining nodes whose ID is at least 5 and leaves remainder 2 modulo 3, the pattern
 * of the area branch (5, 8, 11, ...). Counting stops at 8, the highest area mode.
 */
private int getNivelesAreaDesbloqueados() {
        int count = 0;
        for (SkillNode node : miningNodes) {
            if (node.id >= 5 && node.id % 3 == 2 && node.purchased) {
                count++;
                if (count == 8) break;
            }
        }
        return count;
    }

/**
 * Display name for area modes 0 to 8. Mode 1, like any value not listed, falls to the default
 * "3x3".
 */
private String getNombreModoArea(int mode) {
        return switch (mode) {
            case 0 -> "1x1 (Vanilla)";
            case 2 -> "3x3x2";
            case 3 -> "5x5x2";
            case 4 -> "5x5x3";
            case 5 -> "7x7x3";
            case 6 -> "7x7x4";
            case 7 -> "9x9x4";
            case 8 -> "9x9x5";
            default -> "3x3";
        };
    }

/**
 * Clamps to 0..8, stores the mode and sends SET_MINING_MODE for the mining tree. The unlock check
 * happens in the overlay's click handler, not here.
 */
private void setModoMinadoAreaJugador(int modo) {
        modoMinadoArea = Math.max(0, Math.min(8, modo));
        ExampleModClient.enviarAccion(SkillActionPayload.SET_MINING_MODE, SkillTreeRegistry.MINING, modoMinadoArea);
    }

/**
 * Stores the new grid preference and sends it as 1 or 0.
 */
private void setMostrarCuadriculaMinadoJugador(boolean mostrar) {
        mostrarCuadriculaMinado = mostrar;
        ExampleModClient.enviarAccion(SkillActionPayload.SET_MINING_GRID, SkillTreeRegistry.MINING, mostrar ? 1 : 0);
    }

/**
 * Clamps to 0..1, so the toggle 1 - mode stays valid, then sends SET_ARCHERY_MODE for the archery
 * tree.
 */
private void setModoFlechasArqueriaJugador(int modo) {
        modoFlechasArqueria = Math.max(0, Math.min(1, modo));
        ExampleModClient.enviarAccion(SkillActionPayload.SET_ARCHERY_MODE, SkillTreeRegistry.ARCHERY, modoFlechasArqueria);
    }

/**
 * Builds the tooltip's requirement line, with checks run in order. An unbought node that costs 5
 * shows its point currency before any connection text, and the root reports itself before its
 * purchase state.
 */
private String getRequisitoNodo(SkillNode nodo) {
        if (getCostoNodo(nodo) == 5 && !nodo.purchased) {
            return currentTab.equals("combat") ? "Costo: 5 puntos de combate" : "Costo: 5 puntos de arqueria";
        }
        if (nodo.id == 1) return "Requisito: nodo inicial";
        if (nodo.purchased) return "Requisito: cumplido";
        if (isNodoDisponible(nodo, getNodosActuales())) return "Requisito: conexion desbloqueada";
        return "Requisito: compra un nodo conectado";
    }

/**
 * Counts bought nodes in the list that share the normalized definition. Area nodes report against
 * 8; for example, three bought mining_aoe or mining_area nodes show "3 / 8".
 */
private String getResumenMejora(SkillNode nodo, List<SkillNode> nodos) {
        String tipo = normalizarDefinicion(nodo.definition);
        int comprados = 0;
        for (SkillNode otro : nodos) {
            if (otro.purchased && normalizarDefinicion(otro.definition).equals(tipo)) {
                comprados++;
            }
        }
        if (tipo.equals("mining_area")) {
            return "Areas desbloqueadas: " + comprados + " / 8";
        }
        return "Nodos comprados de este tipo: " + comprados;
    }

/**
 * Strips a trailing _1, _2 or _3, so combat_regen_2 becomes combat_regen and numbered and base
 * nodes count as one type. mining_aoe folds into mining_area.
 */
private String normalizarDefinicion(String definition) {
        if (definition.equals("mining_aoe")) return "mining_area";
        if (definition.endsWith("_1") || definition.endsWith("_2") || definition.endsWith("_3")) {
            return definition.substring(0, definition.length() - 2);
        }
        return definition;
    }

/**
 * Delegates to SkillNode.isAvailable: the root, unconnected nodes, or any node next to a bought
 * one.
 */
private boolean isNodoDisponible(SkillNode nodo, List<SkillNode> nodos) {
        return nodo.isAvailable(nodos);
    }

private int getCantidadNodosComprados(List<SkillNode> nodos) {
        int comprados = 0;
        for (SkillNode nodo : nodos) {
            if (nodo.purchased) comprados++;
        }
        return comprados;
    }

/**
 * The same sum that reiniciarArbolActual refunds, used for the dialog text.
 */
private int getReembolsoArbol(List<SkillNode> nodos) {
        int reembolso = 0;
        for (SkillNode nodo : nodos) {
            if (nodo.purchased) reembolso += getCostoNodo(nodo);
        }
        return reembolso;
    }

/**
 * Three special definitions cost 5 points; every other node costs 1.
 */
private int getCostoNodo(SkillNode nodo) {
        return nodo.definition.equals("combat_totem") || nodo.definition.equals("archery_hitscan") || nodo.definition.equals("archery_automatic") ? 5 : 1;
    }

private String getNombreArbolActual() {
        return switch (currentTab) {
            case "combat" -> "Combate";
            case "archery" -> "Arqueria";
            default -> "Mineria";
        };
    }

/**
 * Draws a bordered button with hover shading, and peligro switches to the reset styling. The text
 * is centred horizontally and placed 7 units down.
 */
private void dibujarBotonConfirmacion(GuiGraphicsExtractor graphics, int mouseX, int mouseY, int x, int y, int width, int height, String texto, boolean peligro) {
        boolean hover = mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
        int borde = peligro ? 0xFFAA4444 : 0xFF888888;
        int fondo = peligro ? (hover ? 0xFF7A2828 : 0xFF4A2020) : (hover ? 0xFF555555 : 0xFF333333);
        graphics.fill(RenderPipelines.GUI, x, y, x + width, y + height, borde);
        graphics.fill(RenderPipelines.GUI, x + 1, y + 1, x + width - 1, y + height - 1, fondo);
        int colorTexto = peligro ? 0xFFFFAAAA : 0xFFFFFFFF;
        graphics.text(font, texto, x + (width - font.width(texto)) / 2, y + 7, colorTexto);
    }

/**
 * Resets only the current tab, locally. Below the level cost it refuses with a sound and a
 * message, and when no points would come back it does nothing. Otherwise it clears every bought
 * flag, adds the refund to the tab's points and sends RESET with value 0.
 */
private void reiniciarArbolActual() {
        if (minecraft == null || minecraft.player == null) return;
        if (minecraft.player.experienceLevel < SkillNetworking.RESET_LEVEL_COST) {
            minecraft.player.playSound(SoundEvents.VILLAGER_NO, 1.0f, 1.0f);
            minecraft.player.sendSystemMessage(Component.literal("§cNecesitas 30 niveles de experiencia vanilla para reiniciar este arbol."));
            return;
        }

        List<SkillNode> nodos = getNodosActuales();
        int reembolso = 0;
        for (SkillNode nodo : nodos) {
            if (nodo.purchased) {
                reembolso += getCostoNodo(nodo);
            }
        }
        if (reembolso == 0) return;

        for (SkillNode nodo : nodos) {
            if (nodo.purchased) {
                nodo.purchased = false;
            }
        }

        if (currentTab.equals("mining")) {
            puntosMineria += reembolso;
            // Resetting mining also drops the area mode to 0, since no bought area nodes remain to
            // allow a higher one.
            modoMinadoArea = 0;
        } else if (currentTab.equals("combat")) {
            puntosCombate += reembolso;
        } else {
            puntosArqueria += reembolso;
        }

        ExampleModClient.enviarAccion(SkillActionPayload.RESET, getArbolActualId(), 0);
        minecraft.player.playSound(SoundEvents.GRINDSTONE_USE, 0.8f, 1.0f);
    }

/**
 * Maps the tab to its SkillTreeRegistry ID for every node payload sent from this screen. Unknown
 * tab values fall back to mining.
 */
private int getArbolActualId() {
        return switch (currentTab) {
            case "combat" -> SkillTreeRegistry.COMBAT;
            case "archery" -> SkillTreeRegistry.ARCHERY;
            default -> SkillTreeRegistry.MINING;
        };
    }

/**
 * This accessor and the three after it pick the current tab's value the same way, so adding a tab
 * needs a case in each.
 */
private int getNivelActual() {
        return switch (currentTab) {
            case "combat" -> nivelCombate;
            case "archery" -> nivelArqueria;
            default -> nivelMineria;
        };
    }

private int getXpActual() {
        return switch (currentTab) {
            case "combat" -> xpCombate;
            case "archery" -> xpArqueria;
            default -> xpMineria;
        };
    }

    private int getPuntosActuales() {
        return switch (currentTab) {
            case "combat" -> puntosCombate;
            case "archery" -> puntosArqueria;
            default -> puntosMineria;
        };
    }

/**
 * Returns the live list, so flags changed through it change the tree itself.
 */
private List<SkillNode> getNodosActuales() {
        return switch (currentTab) {
            case "combat" -> combatNodes;
            case "archery" -> archeryNodes;
            default -> miningNodes;
        };
    }

/**
 * Draws a dotted connection as squares along a quadratic curve between two node centres. Each end
 * is trimmed so the dots start outside the node boxes.
 */
private void dibujarConexionPunteada(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2, long clave, int color, boolean resaltada) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double distancia = Math.hypot(dx, dy);
        // Endpoints less than 1 unit apart draw nothing, which also avoids dividing by a zero
        // distance below.
        if (distancia < 1.0) {
            return;
        }

        // The trim per end is (distance - 8) / 2, clamped to 0..14. Endpoints 48 units apart give
        // 14, 20 apart give 6, and 8 or less give 0.
        double recorte = Math.min(14.0, Math.max(0.0, (distancia - 8.0) / 2.0));
        double ux = dx / distancia;
        double uy = dy / distancia;
        double inicioX = x1 + ux * recorte;
        double inicioY = y1 + uy * recorte;
        double finX = x2 - ux * recorte;
        double finY = y2 - uy * recorte;

        // Las conexiones largas y diagonales se curvan; el lado depende de la clave
        double controlX = (inicioX + finX) / 2.0;
        double controlY = (inicioY + finY) / 2.0;
        // Only connections longer than 85 with both offsets over 8 bend. The control point moves
        // sideways by min(12, 0.08 * distance); for example, 100 units gives 8. The side comes
        // from the key's lowest bit, which is the parity of the larger ID, so a given pair always
        // bends the same way.
        if (distancia > 85.0 && Math.abs(dx) > 8.0 && Math.abs(dy) > 8.0) {
            double direccionCurva = (clave & 1L) == 0L ? 1.0 : -1.0;
            double curva = Math.min(12.0, distancia * 0.08) * direccionCurva;
            controlX += -uy * curva;
            controlY += ux * curva;
        }

        // Roughly one dot per 3 units of the trimmed straight length, with at least 2 intervals.
        // The loop runs from 0 to cantidad inclusive, so both ends get a dot; for example, 30
        // units gives 10 intervals and 11 dots.
        int cantidad = Math.max(2, (int) Math.ceil(Math.hypot(finX - inicioX, finY - inicioY) / 3.0));
        // Highlighted dots are 5 units and others 4. Integer halving gives 2 for both, so a
        // highlighted dot grows one unit to the right and down.
        int tamano = resaltada ? 5 : 4;
        int mitad = tamano / 2;
        for (int i = 0; i <= cantidad; i++) {
            double t = (double) i / cantidad;
            double inv = 1.0 - t;
            // Point on the quadratic Bézier curve from inicio, pulled toward the control point, to
            // fin, at parameter t.
            int px = (int) Math.round(inv * inv * inicioX + 2.0 * inv * t * controlX + t * t * finX);
            int py = (int) Math.round(inv * inv * inicioY + 2.0 * inv * t * controlY + t * t * finY);
            // A dark square 1 unit larger is drawn first, then the coloured one, which outlines
            // each dot.
            graphics.fill(RenderPipelines.GUI, px - mitad - 1, py - mitad - 1,
                    px - mitad + tamano + 1, py - mitad + tamano + 1, 0xCC101010);
            graphics.fill(RenderPipelines.GUI, px - mitad, py - mitad,
                    px - mitad + tamano, py - mitad + tamano, color);
        }
    }

/**
 * Finds the connections on a shortest path, counted in edges, between the hovered node and its
 * tree's root, walking every connection regardless of purchase. A breadth-first search from the
 * hovered node stops at the first node with ID 1, then follows the predecessor map back. The
 * result is empty for null or for the root itself.
 */
private Set<Long> getCaminoResaltado(SkillNode destino) {
        Set<Long> conexiones = new HashSet<>();
        if (destino == null || destino.id == 1) {
            return conexiones;
        }

        ArrayDeque<SkillNode> pendientes = new ArrayDeque<>();
        // Maps each reached node to the node it was reached from. The start maps to null, which
        // both marks it visited and ends the walk back.
        HashMap<SkillNode, SkillNode> anterior = new HashMap<>();
        pendientes.add(destino);
        anterior.put(destino, null);

        SkillNode raiz = null;
        while (!pendientes.isEmpty()) {
            SkillNode actual = pendientes.removeFirst();
            if (actual.id == 1) {
                raiz = actual;
                break;
            }
            for (SkillNode vecino : actual.connectedNodes) {
                if (anterior.containsKey(vecino)) {
                    continue;
                }
                anterior.put(vecino, actual);
                pendientes.addLast(vecino);
            }
        }

        // When no root is reachable, it falls back to the hovered node's direct connections, so
        // something still highlights.
        if (raiz == null) {
            for (SkillNode vecino : destino.connectedNodes) {
                conexiones.add(getClaveConexion(destino.id, vecino.id));
            }
            return conexiones;
        }

        // Starts at the root; each step adds the key for a node and the node it was reached from,
        // ending at the hovered node, whose predecessor is null.
        SkillNode actual = raiz;
        while (anterior.get(actual) != null) {
            SkillNode siguiente = anterior.get(actual);
            conexiones.add(getClaveConexion(actual.id, siguiente.id));
            actual = siguiente;
        }
        return conexiones;
    }

/**
 * Packs two IDs into an order-independent long, with the smaller in the high 32 bits and the
 * larger in the low 32. IDs 3 and 6, in either order, give 3 * 2^32 + 6 = 12884901894.
 */
private long getClaveConexion(int primero, int segundo) {
        int menor = Math.min(primero, segundo);
        int mayor = Math.max(primero, segundo);
        return ((long) menor << 32) | ((long) mayor & 0xFFFFFFFFL);
    }

    /**
     * Returning false keeps the game from pausing while this screen is open in single-player.
     */
    @Override
public boolean isPauseScreen() { return false; }

    // Representa un nodo concreto renderizado en pantalla y calcula si se
    // puede interactuar con el (bloqueado por conexiones o no).
    private static class SkillNode {
        /**
         * Numeric ID from obtenerIdMatematico. The value 1 marks the root, which hover paths,
         * texture choice, availability and refunds all test for.
         */
        final int id;

        /**
         * IDs of linked nodes, appended for both ends of every connection. Availability and
         * drawing use connectedNodes instead.
         */
        int[] parentIds;

        /**
         * Position in tree units, relative to the viewport centre plus the camera, after scaling
         * from the JSON.
         */
        final int gx;

        final int gy;

        final String name;

        final String description;

        final Item icon;

        final String definition;

        /**
         * Level text from getNivelVisualNodo that picks the node texture.
         */
        final String levelLabel;

        /**
         * Neighbours in both directions; each connection appears in both nodes' lists.
         */
        final List<SkillNode> connectedNodes = new ArrayList<>();

        /**
         * Bought state, loaded from the player and changed by clicks and by reset.
         */
        boolean purchased = false;

        /**
         * Key from the skills JSON; it stays empty until cargarArbolDesdeJson sets it.
         */
        String puffishId = "";

        SkillNode(int id, int[] parentIds, int gx, int gy, String name, String description, Item icon, String definition, String levelLabel) {
            this.id = id;
            this.parentIds = parentIds;
            this.gx = gx;
            this.gy = gy;
            this.name = name;
            this.description = description;
            this.icon = icon;
            this.definition = definition;
            this.levelLabel = levelLabel;
        }

        /**
         * A node can be bought when it is the root, has no connections, or touches at least one
         * bought neighbour.
         */
        boolean isAvailable(List<SkillNode> allNodes) {
            if (id == 1) return true;
            if (connectedNodes.isEmpty()) return true; // Un nodo sin conexiones siempre esta disponible
            for (SkillNode connectedNode : connectedNodes) {
                if (connectedNode.purchased) return true;
            }
            return false;
        }
    }
}
