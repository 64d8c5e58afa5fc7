/*
 * Drives the mod's config screen through Game.run commands. The O key opens it, and the test reads
 * the draw calls that the "screen" command prints to find each row label by its text and position.
 * Clicking a row flips its setting in GhostrunnerConfig.instance and rewrites the JSON file
 * straight away. Scrolling is clamped at both ends, and Done or Escape closes the screen. Each
 * test starts from Game.fresh(), so the config file and the world begin at their defaults.
 */
package com.melnolor.lmo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.melnolor.lmo.client.GhostrunnerConfigScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Pose;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigScreenTest {
    private Minecraft mc;

    @BeforeEach
    void world() throws Exception {
        mc = Game.fresh();
    }

    private void open() {
        // Key 79 is the O key (key.keyboard.o, the config binding); the screen only exists after
        // the tick in which the client acts on the press.
        Game.run("key 79 down", "key 79 up", "tick 1");
        assertInstanceOf(GhostrunnerConfigScreen.class, mc.screen);
    }

    @Test
    void oOpensRowsThatCycleAndSaveAndScrollBetweenBothEnds() throws Exception {
        open();
        List<String> top = Game.run("screen");
        // Row labels are drawn at x 310, with the first row at y 28; passing the line list as the
        // message shows the whole frame if the row is missing.
        assertTrue(top.contains("  text 'Wall Run: On' at 310,28"), top.toString());
        assertTrue(top.contains("  text 'Done' at 310,218"));
        assertTrue(top.contains("  text 'Changes are saved at once' at 213,220"));
        // The frame draws a scrollbar track from y 16 to 184, and the lower rows, such as Effects,
        // are not drawn at all.
        assertTrue(top.contains("  fill 416,16..420,184 #50000000"), "scrollbar track");
        assertFalse(top.toString().contains("Effects"), "rows below the view are hidden");

        // The click at y 30 lands on the Wall Run row drawn at y 28, so it flips that setting.
        Game.run("click 300 30");
        assertTrue(Game.run("screen").contains("  text 'Wall Run: Off' at 310,28"));
        assertFalse(GhostrunnerConfig.instance.wallRunEnabled);
        // The click itself rewrites the file, with no Done press, so the config path is read right
        // after it.
        assertTrue(Files.readString(Path.of("config", "lunalaces_movement_overhaul.json")).contains("\"wallRunEnabled\": false"));

        // A scroll of -1000 overshoots on purpose and must stop at the last row, Effects, drawn at
        // y 166.
        Game.run("scroll -1000");
        List<String> bottom = Game.run("screen");
        assertTrue(bottom.contains("  text 'Effects: On' at 310,166"), bottom.toString());
        // One more notch down leaves the frame unchanged, so the offset is pinned at the bottom;
        // the matching check below does the same at the top.
        assertEquals(bottom, Game.run("scroll -1", "screen"));
        Game.run("scroll 1000");
        assertEquals(Game.run("scroll 1", "screen"), Game.run("screen"));
        // Back at the top, the Wall Run row still reads Off, so scrolling keeps the saved value.
        assertTrue(Game.run("screen").contains("  text 'Wall Run: Off' at 310,28"));
    }

    @Test
    void doneAndEscapeCloseItAndAChangeTakesEffectInPlay() {
        open();
        // The click at y 85 flips the row that holds slideEnabled, and the click at y 220 hits
        // Done, drawn at y 218, which closes the screen.
        Game.run("click 300 85", "click 300 220");
        assertNull(mc.screen);
        assertFalse(GhostrunnerConfig.instance.slideEnabled);
        Game.sprint();
        // C (67) after a sprint starts a slide as ManeuverTest does; with the setting off, the
        // pose stays STANDING.
        Game.run("key 67 down", "tick 2");
        assertEquals(Pose.STANDING, Game.player().getPose(), "slide is off");

        open();
        // Escape (256) closes the reopened screen, and X (88), the prone key, must then reach play
        // again: the SWIMMING pose shows that it did.
        Game.run("key 256 down", "key 256 up", "key 88 down", "tick 2");
        assertNull(mc.screen);
        assertEquals(Pose.SWIMMING, Game.player().getPose(), "play takes keys again");
    }

    @Test
    void aJumpPressQueuedAsTheScreenOpensDoesNotFireOnReturn() {
        // Space is tapped and O pressed before one tick, so the jump is latched as tapPending
        // while the screen opens.
        Game.run("key 32 down", "key 32 up", "key 79 down", "key 79 up", "tick 1");
        assertTrue(Game.state().tapPending);
        // After Escape and three ticks the player is still at y 1.0, the floor top, so the latched
        // jump did not fire on return.
        Game.run("tick 1", "key 256 down", "tick 3");
        assertEquals(1.0, Game.player().getY());
    }
}
