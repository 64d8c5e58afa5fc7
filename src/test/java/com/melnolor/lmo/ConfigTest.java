/*
 * Checks GhostrunnerConfig.load against the JSON file under config. With no file, load writes the
 * defaults. With an older schema or text that is not JSON, it replaces the file with those same
 * defaults, and with a current file it keeps the saved values. The test also checks that
 * jumpVelocityForHeight inverts jumpHeight. Because the tests change the shared file and
 * GhostrunnerConfig.instance, each one is followed by Game.fresh().
 */
package com.melnolor.lmo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ConfigTest {
    private static final Path FILE = Path.of("config", "lunalaces_movement_overhaul.json");

    @AfterEach
    void restoreDefaults() throws Exception {
        // Game.fresh() rewrites the file with the defaults captured at the first start and reloads
        // them, so later tests begin clean.
        Game.fresh();
    }

    @Test
    void loadWritesDefaultsKeepsSavedValuesAndDropsOldOrBrokenFiles() throws Exception {
        Game.fresh();
        // Deleting the file first makes load() take the no-file path, which writes the defaults
        // out.
        Files.deleteIfExists(FILE);
        GhostrunnerConfig.load();
        String written = Files.readString(FILE);
        assertTrue(written.contains("\"schema\": " + GhostrunnerConfig.CURRENT_SCHEMA), written);
        assertTrue(written.contains("\"slideDistance\": 5.0"), written);

        String saved = written.replace("\"slideDistance\": 5.0", "\"slideDistance\": 7.5");
        // Lowering the schema number from 18 to 17 marks the file as old: load discards the saved
        // 7.5, keeps the default 5.0 and leaves the file identical to the defaults.
        Files.writeString(FILE, saved.replace("\"schema\": 18", "\"schema\": 17"));
        GhostrunnerConfig.load();
        assertEquals(5.0, GhostrunnerConfig.instance.slideDistance);
        assertEquals(written, Files.readString(FILE));

        // Text that is not JSON ends the same way, with the default file written back.
        Files.writeString(FILE, "{ not json");
        GhostrunnerConfig.load();
        assertEquals(written, Files.readString(FILE));

        // The same edited file with the current schema is kept, so 7.5 survives.
        Files.writeString(FILE, saved);
        GhostrunnerConfig.load();
        assertEquals(7.5, GhostrunnerConfig.instance.slideDistance);
    }

    @Test
    void jumpVelocityForHeightInvertsJumpHeight() {
        // A launch speed of 0.42 per tick reaches about 1.25 blocks, within 0.01.
        assertEquals(1.25, GhostrunnerConfig.jumpHeight(0.42), 0.01);
        for (double h : new double[]{1.0, 2.5}) {
            assertEquals(h, GhostrunnerConfig.jumpHeight(GhostrunnerConfig.jumpVelocityForHeight(h)), 1e-6);
        }
        // Zero height maps to exactly zero velocity.
        assertEquals(0.0, GhostrunnerConfig.jumpVelocityForHeight(0));
    }
}
