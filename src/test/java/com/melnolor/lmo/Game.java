package com.melnolor.lmo;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;

/** The stand-in client with the mod, started once per test JVM as the start command starts it. */
final class Game {
    private static final Path CONFIG = Path.of("config", "lunalaces_movement_overhaul.json");
    private static Minecraft mc;
    private static String defaults;

    private Game() {}

    /** The default config, and a new world with a stone floor at y 0 and a player on it at (0.5, 1, 0.5) facing +Z. */
    static Minecraft fresh() throws Exception {
        if (mc == null) {
            Files.deleteIfExists(CONFIG);
            mc = Main.start(new PrintStream(OutputStream.nullOutputStream()));
            defaults = Files.readString(CONFIG);
        }
        Files.writeString(CONFIG, defaults);
        GhostrunnerConfig.load();
        mc.setScreen(null);
        KeyMapping.releaseAll();
        for (KeyMapping k : mc.options.keyMappings) while (k.consumeClick()) {}
        mc.newWorld();
        run("fill -20 0 -20 20 0 20", "player 0.5 1 0.5 0 0", "tick 2");
        return mc;
    }

    static LocalPlayer player() { return mc.player; }

    static GhostrunnerState.State state() { return GhostrunnerState.get(mc.player); }

    /** Runs the start's commands and returns the lines they print. */
    static List<String> run(String... commands) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bytes, true);
        for (String c : commands) Main.run(c, out);
        return bytes.toString().lines().toList();
    }

    /** Sprinting forward, by a double tap of W held down. */
    static void sprint() {
        run("key 87 down", "tick 1", "key 87 up", "tick 1", "key 87 down", "tick 6");
    }
}
