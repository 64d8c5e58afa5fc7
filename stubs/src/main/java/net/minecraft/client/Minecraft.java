/* Stand-in for Minecraft's Minecraft client (the game cannot be had here): one world with its
 * integrated server, and the client tick: queued tasks, key binds, entity ticks, the server's
 * tick, then ClientTickEvent.Post. */
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;

    public final Options options = new Options();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public final Font font = new Font();
    private final Window window = new Window();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private IntegratedServer server;
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;

    public Minecraft() {
        instance = this;
        // A world exists from construction in this stub, unlike Minecraft, whose level and player
        // stay null until a world is joined.
        newWorld();
    }

    public static Minecraft getInstance() { return instance; }

    public Window getWindow() { return window; }
    public IntegratedServer getSingleplayerServer() { return server; }
    public void execute(Runnable task) { tasks.add(task); }

    /** An empty world with its integrated server and no player yet. */
    public void newWorld() {
        level = new ClientLevel();
        server = new IntegratedServer(level);
        player = null;
    }

    public void setPlayer(LocalPlayer p) {
        level.entities().remove(player);
        level.entities().add(player = p);
    }

    public void setScreen(Screen s) {
        screen = s;
        if (s == null) return;
        KeyMapping.releaseAll();
        s.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public void tick() {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        if (screen == null) {
            while (options.keyTogglePerspective.consumeClick()) options.setCameraType(options.getCameraType().cycle());
            for (Entity e : List.copyOf(level.entities())) e.tick();
        }
        // The integrated server ticks here on the client thread, unlike Minecraft, where it runs
        // on its own thread.
        server.tick(player);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
