// Stand-in for Minecraft's launcher and single-player game: it runs the mod's entrypoints, starts an
// integrated server and a client in one JVM, lets one player join, and plays the player's actions
// typed one per line, printing what the player sees and hears after each.
package net.minecraft.client.main;

import com.google.gson.JsonObject;

import com.mojang.blaze3d.platform.InputConstants;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.JsonValueStore;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Minecraft's own class of this name only launches the client, but this one keeps a running server
 * and client and plays typed actions against them.
 */
public final class Main {
    private static final UUID PLAYER_ID = UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8));
    private static final int MAX_FILL = 32768;

    public final MinecraftServer server;
    public final Minecraft client;
    private final StringBuilder out = new StringBuilder();
    private String lastHealth = "";
    private String lastEffects = "";
    private Screen lastScreen;
    private int mouseX;
    private int mouseY;

    /** Starts the game on the world folder and lets the player join. */
    public Main(Path world, long seed) throws ReflectiveOperationException {
        FabricLoaderImpl.runEntrypoints();
        server = new MinecraftServer(world, seed);
        client = new Minecraft();
        server.getPlayerList().placeNewPlayer(new ClientPacketListener(client), PLAYER_ID);
        tick();
        report();
    }

    /**
     * Minecraft's launcher parses named options such as the game directory and opens a window.
     * Here the only argument is the world folder, which defaults to world, and the seed comes from
     * the game.seed system property, or 0 if that is unset.
     */
    public static void main(String[] args) throws Exception {
        Path world = Path.of(args.length > 0 ? args[0] : "world");
        Main game = new Main(world, Long.getLong("game.seed", 0L));
        System.out.println("Joined the world in " + world.toAbsolutePath() + ". Type actions, one per line; quit to leave.");
        System.out.print(game.run(""));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            System.out.print(game.run(line));
        }
        game.server.stopServer();
    }

    public ServerPlayer player() {
        return server.getPlayerList().getPlayer(PLAYER_ID);
    }

    /** Plays one line and returns what it printed; an empty line only reports. */
    public String run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            int ticks = words[0].isEmpty() ? 0 : execute(words);
            for (int i = 0; i < ticks; i++) tick();
        } catch (IllegalArgumentException e) {
            out.append(e.getMessage()).append('\n');
        }
        report();
        String printed = out.toString();
        out.setLength(0);
        return printed;
    }

    /** One game tick: the server, then the client. A dead player respawns. */
    public void tick() {
        // Minecraft runs the integrated server on a thread of its own. Here the server and the
        // client tick in turn on the calling thread, with the server first.
        server.tickServer();
        if (player().isDeadOrDying()) {
            out.append("you died\n");
            // The player comes back in the same tick with no death screen, unlike Minecraft, which
            // waits for the respawn button unless immediate respawn is on.
            server.getPlayerList().respawn(player(), false);
        }
        client.tick();
    }

    /** Runs a command and says how many ticks follow it. */
    private int execute(String[] words) {
        ServerPlayer player = player();
        ServerLevel level = player.level();
        switch (words[0]) {
            case "hold" -> {
                ItemStack stack = new ItemStack(item(arg(words, 1)));
                if (words.length > 2) {
                    var key = ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(words[2]));
                    try {
                        stack.enchant(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key), 1);
                    } catch (IllegalStateException e) {
                        throw new IllegalArgumentException("unknown enchantment: " + words[2]);
                    }
                }
                player.setItemInHand(InteractionHand.MAIN_HAND, stack);
                client.player.setItemInHand(InteractionHand.MAIN_HAND, stack.copy());
                out.append("holding ").append(stack).append(words.length > 2 ? " with " + words[2] : "").append('\n');
            }
            case "set" -> {
                BlockPos pos = pos(words, 1);
                level.setBlock(pos, block(arg(words, 4)).defaultBlockState());
                out.append("set ").append(pos).append(" to ").append(words[4]).append('\n');
            }
            case "fill" -> {
                BlockPos a = pos(words, 1);
                BlockPos b = pos(words, 4);
                BlockState state = block(arg(words, 7)).defaultBlockState();
                long volume = (long) (Math.abs(a.getX() - b.getX()) + 1) * (Math.abs(a.getY() - b.getY()) + 1) * (Math.abs(a.getZ() - b.getZ()) + 1);
                if (volume > MAX_FILL) throw new IllegalArgumentException("too many blocks: " + volume + " (at most " + MAX_FILL + ")");
                for (int x = Math.min(a.getX(), b.getX()); x <= Math.max(a.getX(), b.getX()); x++) {
                    for (int y = Math.min(a.getY(), b.getY()); y <= Math.max(a.getY(), b.getY()); y++) {
                        for (int z = Math.min(a.getZ(), b.getZ()); z <= Math.max(a.getZ(), b.getZ()); z++) level.setBlock(new BlockPos(x, y, z), state);
                    }
                }
                out.append("filled ").append(volume).append(" blocks with ").append(words[7]).append('\n');
            }
            case "place" -> {
                BlockPos pos = pos(words, 1);
                if (!(item(arg(words, 4)) instanceof BlockItem blockItem)) throw new IllegalArgumentException("not a block: " + words[4]);
                ItemStack stack = new ItemStack(blockItem);
                boolean placed = blockItem.place(new BlockPlaceContext(player, stack, new BlockHitResult(pos))).consumesAction();
                out.append(placed ? "placed " + words[4] + " at " + pos : "cannot place at " + pos).append('\n');
            }
            case "break" -> {
                BlockPos pos = pos(words, 1);
                BlockState state = level.getBlockState(pos);
                out.append(String.format(Locale.ROOT, "dig speed %.2f for %s%n", player.getDestroySpeed(state), state));
                // The block breaks at once and the dig speed above is only printed, whereas in
                // Minecraft that speed sets how long the player has to keep digging.
                out.append(player.gameMode.destroyBlock(pos) ? "broke " + state + " at " + pos : "nothing broken at " + pos).append('\n');
            }
            case "look" -> {
                Direction facing = direction(arg(words, 1));
                float pitch = number(arg(words, 2), -90, 90);
                for (Player p : List.of(player, client.player)) {
                    p.setYRot(facing.toYRot());
                    p.setXRot(pitch);
                }
                out.append("looking ").append(words[1]).append(", pitch ").append(pitch).append('\n');
            }
            case "sneak" -> {
                boolean on = onOff(arg(words, 1));
                player.setShiftKeyDown(on);
                client.player.setShiftKeyDown(on);
                out.append(on ? "sneaking\n" : "standing\n");
            }
            case "kill" -> {
                Mob mob = mob(arg(words, 1), level, player, 1.5);
                float damage = player.getMainHandItem().getItem().getAttackDamage();
                int hits = 0;
                // Every hit lands within one tick with no pause between them, while Minecraft's
                // mobs ignore hits no stronger than the last for half a second after being hurt.
                while (mob.isAlive()) {
                    mob.hurtServer(level, new DamageSource("player", player, player), damage);
                    hits++;
                }
                out.append(words[1]).append(" died after ").append(hits).append(hits == 1 ? " hit\n" : " hits\n");
            }
            case "hurt" -> {
                float amount = number(arg(words, 1), 0, 10000);
                Mob zombie = EntityType.ZOMBIE.create(level);
                zombie.setPos(player.getX() + 1.0, player.getY(), player.getZ());
                out.append("a zombie hits you for ").append(amount).append('\n');
                player.hurtServer(level, new DamageSource("mob", zombie, zombie), amount);
            }
            case "shoot" -> {
                return shoot(words, player, level);
            }
            case "levels" -> {
                player.giveExperienceLevels((int) number(arg(words, 1), -100000, 100000));
                out.append("vanilla levels: ").append(player.experienceLevel).append('\n');
            }
            case "tick" -> {
                return words.length > 1 ? (int) number(words[1], 0, 100000) : 1;
            }
            case "die" -> player.die(new DamageSource("kill", null, null));
            case "relog" -> {
                server.getPlayerList().remove(player);
                out.append("left the game\n");
                server.getPlayerList().placeNewPlayer(new ClientPacketListener(client), PLAYER_ID);
                out.append("joined the game\n");
            }
            case "data" -> {
                JsonValueStore data = new JsonValueStore(new JsonObject());
                player.saveWithoutId(data);
                data.data().entrySet().stream().filter(e -> words.length < 2 || e.getKey().startsWith(words[1]))
                        .forEach(e -> out.append(e.getKey()).append(" = ").append(e.getValue()).append('\n'));
            }
            case "key" -> {
                String name = arg(words, 1).toUpperCase(Locale.ROOT);
                if (name.length() != 1 || !Character.isLetterOrDigit(name.charAt(0))) throw new IllegalArgumentException("not a key: " + words[1] + " (a letter or digit)");
                List<KeyMapping> bound = KeyMappingHelper.registered().stream().filter(k -> k.matches(InputConstants.Type.KEYSYM, name.charAt(0))).toList();
                bound.forEach(KeyMapping::click);
                out.append(bound.isEmpty() ? "nothing is bound to " + name : "pressed " + name).append('\n');
            }
            case "use" -> {
                client.options.keyUse.setDown(onOff(arg(words, 1)));
                out.append(client.options.keyUse.isDown() ? "holding use\n" : "let go of use\n");
            }
            case "aim" -> {
                if (arg(words, 1).equals("none")) {
                    client.hitResult = null;
                    out.append("aiming at nothing\n");
                } else {
                    BlockPos pos = pos(words, 1);
                    client.hitResult = new BlockHitResult(pos);
                    out.append("aiming at ").append(pos).append('\n');
                }
            }
            case "move" -> {
                mouseX = (int) number(arg(words, 1), 0, Minecraft.GUI_WIDTH);
                mouseY = (int) number(arg(words, 2), 0, Minecraft.GUI_HEIGHT);
            }
            case "click" -> {
                Screen screen = screen();
                mouseX = (int) number(arg(words, 1), 0, Minecraft.GUI_WIDTH);
                mouseY = (int) number(arg(words, 2), 0, Minecraft.GUI_HEIGHT);
                boolean right = words.length > 3 && words[3].equals("right");
                screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY, right ? 1 : 0), false);
            }
            case "drag" -> {
                Screen screen = screen();
                double dx = number(arg(words, 1), -Minecraft.GUI_WIDTH, Minecraft.GUI_WIDTH);
                double dy = number(arg(words, 2), -Minecraft.GUI_HEIGHT, Minecraft.GUI_HEIGHT);
                screen.mouseDragged(new MouseButtonEvent(mouseX, mouseY, 0), dx, dy);
                mouseX = (int) Math.max(0, Math.min(Minecraft.GUI_WIDTH, mouseX + dx));
                mouseY = (int) Math.max(0, Math.min(Minecraft.GUI_HEIGHT, mouseY + dy));
            }
            case "scroll" -> screen().mouseScrolled(mouseX, mouseY, 0.0, number(arg(words, 1), -100, 100));
            case "close" -> screen().onClose();
            case "screenshot" -> {
                BufferedImage image = screenshot();
                try {
                    ImageIO.write(image, "png", Path.of(arg(words, 1)).toFile());
                } catch (IOException e) {
                    throw new IllegalArgumentException("cannot write " + words[1] + ": " + e.getMessage());
                }
                out.append("saved the screen to ").append(words[1]).append('\n');
                return 0;
            }
            default -> throw new IllegalArgumentException("unknown action: " + words[0]);
        }
        return 1;
    }

    /**
     * A mob stands that far ahead; the player draws the held bow or crossbow for the given ticks and
     * lets go, and the world ticks until the arrows hit or land.
     */
    private int shoot(String[] words, ServerPlayer player, ServerLevel level) {
        ItemStack weapon = player.getMainHandItem();
        if (!(weapon.getItem() instanceof BowItem || weapon.getItem() instanceof CrossbowItem)) throw new IllegalArgumentException("hold a bow or crossbow to shoot");
        Mob mob = mob(arg(words, 1), level, player, words.length > 2 ? number(words[2], 1, 120) : 10);
        int drawTicks = words.length > 3 ? (int) number(words[3], 0, 72000) : 20;
        int lastId = level.getEntities().stream().mapToInt(Entity::getId).max().orElse(0);
        weapon.use(level, player, InteractionHand.MAIN_HAND);
        for (int i = 0; i < drawTicks; i++) tick();
        player.releaseUsingItem();
        if (weapon.getItem() instanceof CrossbowItem && CrossbowItem.isCharged(weapon)) weapon.use(level, player, InteractionHand.MAIN_HAND);
        List<AbstractArrow> arrows = new ArrayList<>();
        for (Entity entity : level.getEntities()) {
            if (entity instanceof AbstractArrow arrow && entity.getId() > lastId) arrows.add(arrow);
        }
        if (arrows.isEmpty()) {
            mob.discard();
            throw new IllegalArgumentException("no arrow left the " + weapon.getItem() + " (draw longer)");
        }
        out.append("shot ").append(arrows.size()).append(arrows.size() == 1 ? " arrow" : " arrows");
        out.append(arrows.stream().map(a -> a.pickup.name().toLowerCase(Locale.ROOT)).collect(Collectors.groupingBy(p -> p, LinkedHashMap::new, Collectors.counting()))
                .entrySet().stream().map(e -> e.getValue() + " pickup " + e.getKey()).collect(Collectors.joining(", ", " (", ")\n")));
        float health = mob.getHealth();
        int ticks = 0;
        while (ticks < 200 && arrows.stream().anyMatch(a -> !a.isRemoved() && !a.isInGround())) {
            tick();
            ticks++;
        }
        out.append(String.format(Locale.ROOT, "%s %.1f blocks away took %.1f damage%s%n", words[1], player.distanceTo(mob), health - mob.getHealth(),
                mob.isAlive() ? String.format(Locale.ROOT, " (%.1f/%.1f health)", mob.getHealth(), mob.getMaxHealth()) : " and died"));
        for (AbstractArrow arrow : arrows) {
            if (arrow.isInGround()) out.append("arrow stuck at ").append(arrow.blockPosition()).append('\n');
        }
        mob.discard();
        return ticks == 0 ? 1 : 0;
    }

    /** Draws the open screen over a black world, as the player sees it, with the mouse where it was last put. */
    public BufferedImage screenshot() {
        Screen screen = screen();
        BufferedImage image = new BufferedImage(Minecraft.GUI_WIDTH * Minecraft.GUI_SCALE, Minecraft.GUI_HEIGHT * Minecraft.GUI_SCALE, BufferedImage.TYPE_INT_RGB);
        screen.render(new GuiGraphicsExtractor(image, Minecraft.GUI_SCALE), mouseX, mouseY, 0.0F);
        return image;
    }

    private Screen screen() {
        if (client.screen == null) throw new IllegalArgumentException("no screen is open");
        return client.screen;
    }

    /** Prints what reached the player: chat, sounds, particles, events, health, effects, the screen and debug boxes. */
    private void report() {
        // Minecraft's chat draws § codes as colours and styles. Here each § and the character
        // after it are removed, which leaves plain text.
        for (String line : client.chat) out.append("chat: ").append(line.replaceAll("§.", "")).append('\n');
        if (!client.sounds.isEmpty()) out.append("sounds: ").append(String.join(", ", client.sounds)).append('\n');
        if (!client.particles.isEmpty()) {
            out.append(client.particles.entrySet().stream().map(e -> e.getKey() + " x" + e.getValue()).collect(Collectors.joining(", ", "particles: ", "\n")));
        }
        for (String event : client.events) out.append(event).append('\n');
        client.chat.clear();
        client.sounds.clear();
        client.particles.clear();
        client.events.clear();
        ServerPlayer player = player();
        String health = String.format(Locale.ROOT, "health: %.2f/%.1f", player.getHealth(), player.getMaxHealth());
        if (!health.equals(lastHealth)) out.append(health).append('\n');
        lastHealth = health;
        String effects = player.getActiveEffects().values().stream().map(e -> e.effect().name() + " " + (e.amplifier() + 1)).collect(Collectors.joining(", "));
        if (!effects.equals(lastEffects)) out.append("effects: ").append(effects.isEmpty() ? "none" : effects).append('\n');
        lastEffects = effects;
        if (client.screen != lastScreen) out.append(client.screen == null ? "screen closed" : "screen open: " + client.screen.getTitle().getString()).append('\n');
        lastScreen = client.screen;
        client.gizmos.stream().map(g -> String.format(Locale.ROOT, "box %.0f %.0f %.0f to %.0f %.0f %.0f, stroke %08x, fill %08x",
                g.box().minX(), g.box().minY(), g.box().minZ(), g.box().maxX(), g.box().maxY(), g.box().maxZ(), g.style().strokeColor(), g.style().fillColor()))
                .distinct().forEach(line -> out.append(line).append('\n'));
    }

    private static Mob mob(String name, ServerLevel level, ServerPlayer player, double distance) {
        EntityType<?> type = EntityType.byName(name);
        Entity entity = type == null || type == EntityType.PLAYER || type == EntityType.ITEM ? null : type.create(level);
        if (!(entity instanceof Mob mob)) throw new IllegalArgumentException("unknown mob: " + name);
        Direction facing = player.getDirection();
        mob.setPos(player.getX() + facing.getStepX() * distance, player.getY(), player.getZ() + facing.getStepZ() * distance);
        level.addFreshEntity(mob);
        return mob;
    }

    private static Item item(String name) {
        Item item = Item.byName(name);
        if (item == null || item.getName().equals("air")) throw new IllegalArgumentException("unknown item: " + name);
        return item;
    }

    private static Block block(String name) {
        Block block = Blocks.byName(name);
        if (block == null) throw new IllegalArgumentException("unknown block: " + name);
        return block;
    }

    private static Direction direction(String name) {
        return switch (name) {
            case "north" -> Direction.NORTH;
            case "south" -> Direction.SOUTH;
            case "east" -> Direction.EAST;
            case "west" -> Direction.WEST;
            default -> throw new IllegalArgumentException("not a direction: " + name + " (north, south, east or west)");
        };
    }

    private static boolean onOff(String word) {
        if (!word.equals("on") && !word.equals("off")) throw new IllegalArgumentException("say on or off, not " + word);
        return word.equals("on");
    }

    private static BlockPos pos(String[] words, int from) {
        return new BlockPos((int) number(arg(words, from), -30000000, 30000000), (int) number(arg(words, from + 1), -64, 319),
                (int) number(arg(words, from + 2), -30000000, 30000000));
    }

    private static float number(String word, float min, float max) {
        try {
            float value = Float.parseFloat(word);
            if (value < min || value > max || Float.isNaN(value)) throw new IllegalArgumentException(word + " is out of range " + min + " to " + max);
            return value;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + word);
        }
    }

    private static String arg(String[] words, int index) {
        if (index >= words.length) throw new IllegalArgumentException("missing argument " + index + " for " + words[0]);
        return words[index];
    }
}
