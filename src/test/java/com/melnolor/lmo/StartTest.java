/*
 * Launches the client's main class in a child JVM whose working directory is a temporary folder,
 * writes commands to its standard input and reads the lines it prints. Before the launch, an
 * options.txt puts sneak on C and slide on Z. The test checks that the mod's item and key bindings
 * are printed, that a config file appears, and that after the first tick Left Shift crouches and C
 * slides. The child's exit code must be 0.
 */
package com.melnolor.lmo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start command in its own JVM and game directory, as a new user runs it. */
class StartTest {
    @Test
    void loadsTheModListsItsKeysAndMigratesOldBindingsOnTheFirstTick(@TempDir Path gameDir) throws Exception {
        // Sneak on C and slide on Z, the two bindings the first tick moves.
        Files.writeString(gameDir.resolve("options.txt"),
                "key_key.sneak:key.keyboard.c\nkey_key.lunalaces_movement_overhaul.slide:key.keyboard.z\n");
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // The test JVM's class loader property and classpath are passed on, so the child loads the
        // same client and mod.
        Process p = new ProcessBuilder(java, "-Djava.system.class.loader=" + System.getProperty("java.system.class.loader"),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main")
                .directory(gameDir.toFile()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // One command per line: Shift held for two ticks, a W double tap into a sprint, then C for
        // two ticks.
        p.getOutputStream().write(String.join("\n", "fill -5 0 -5 5 0 15", "player 0.5 1 0.5 0 0", "tick 2",
                "key 340 down", "tick 2", "key 340 up", "key 87 down", "tick 1", "key 87 up", "tick 1", "key 87 down",
                "tick 3", "key 67 down", "tick 2").getBytes(StandardCharsets.UTF_8));
        // Closing stdin ends the command list, so the child can exit and readAllBytes can return.
        p.getOutputStream().close();
        List<String> out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).lines().toList();
        assertEquals(0, p.waitFor());

        assertEquals("items: lunalaces_movement_overhaul:generated_item", out.get(0));
        assertTrue(Files.exists(gameDir.resolve("config/lunalaces_movement_overhaul.json")));
        // The keys as printed at start: slide is still on Z, as options.txt set it.
        for (String key : List.of("slide = key.keyboard.z", "prone = key.keyboard.x", "config = key.keyboard.o",
                "grapple = key.mouse.5", "leap = key.keyboard.left.shift", "lean_left = key.keyboard.keypad.1",
                "lean_right = key.keyboard.keypad.2")) {
            assertTrue(out.contains("key key.lunalaces_movement_overhaul." + key
                    + " [key.category.lunalaces_movement_overhaul]"), key);
        }
        // Before the first tick sneak is on C and slide on Z; after it, Left Shift crouches and C slides.
        assertTrue(out.get(out.size() - 8).matches("tick 4 .* pose=CROUCHING .*"), out.get(out.size() - 8));
        assertTrue(out.get(out.size() - 1).matches("tick 11 .* pose=SITTING .*"), out.get(out.size() - 1));
    }
}
