// Stand-in for Minecraft's client: the local player, the open screen, input, and what the player
// sees and hears. A tick runs queued tasks, the local player, the use key, then END_CLIENT_TICK.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.gizmos.GizmoProperties;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    /** A 1920x1080 window at GUI scale 4. */
    public static final int GUI_SCALE = 4;
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 270;

    private static Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    public HitResult hitResult;

    /** What reached the player since it was last read: chat lines, sounds, particles, events. */
    public final List<String> chat = new ArrayList<>();
    public final List<String> sounds = new ArrayList<>();
    public final Map<String, Integer> particles = new LinkedHashMap<>();
    public final List<String> events = new ArrayList<>();
    public final List<GizmoProperties> gizmos = new ArrayList<>();

    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private ClientPacketListener connection;
    private long millis;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }

    /** Queues a task for the client thread; it runs at the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** Client time in milliseconds: 50 per tick. */
    public long getMillis() {
        return millis;
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (player != null && gameMode != null) {
            player.tick();
            if (screen == null) handleUseKey();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        millis += 50;
        gizmos.removeIf(gizmo -> gizmo.expiresAt() < millis);
    }

    /** Holding use starts using the held item; letting go releases it. */
    private void handleUseKey() {
        if (options.keyUse.isDown()) {
            if (!player.isUsingItem()) gameMode.useItem(player, InteractionHand.MAIN_HAND);
        } else if (player.isUsingItem()) {
            gameMode.releaseUsingItem(player);
        }
    }
}
