/*
 * Holds every tunable movement setting as public mutable fields of one shared instance that other
 * code reads directly. load reads the JSON file in the config directory, keeps the parsed object
 * only if its schema number is current, stamps the schema and writes the result back through save.
 * Two label helpers format ticks and distances for display, and the jump helpers convert between
 * launch velocity and reached height using the same per-tick gravity and drag.
 */
package com.melnolor.lmo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

/** JSON 파일로 저장되는 런타임 설정값. */
public final class GhostrunnerConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once when the class loads; load and save both use this single file.
     */
    private static final Path PATH = FMLPaths.CONFIGDIR.get().resolve("lunalaces_movement_overhaul.json");
    /**
     * Files whose schema field is below this value are discarded on load, so raising it resets
     * saved settings to the field defaults.
     */
    public static final int CURRENT_SCHEMA = 18;
    public static GhostrunnerConfig instance = new GhostrunnerConfig();

    // ---- Schema
    public int schema;

    // ---- Wall run
    public boolean wallRunEnabled = true;
    public boolean wallRunInfinite = true;
    public int wallRunMaxTicks = 100;
    public double wallRunSpeed = 0.34;
    public double wallRunGlide = 0.0;

    // ---- Slide
    public boolean slideEnabled = true;
    public int slideDurationTicks = 12;
    public double slideDistance = 5.0;
    public boolean slideCancelOnJump = true;
    public boolean slideCancelOnForwardRelease = false;
    public int slideCooldownTicks = 10;

    // ---- Grapple
    public boolean grappleEnabled = true;
    public double grappleRange = 32.0;
    public int grappleMaxTicks = 60;
    public double grapplePullSpeed = 1.0;

    // ---- Prone
    public boolean proneEnabled = true;
    public boolean proneLockBody = true;
    public boolean blockActionsWhenDown = true;

    // ---- Sprint double-tap
    public boolean sprintEnabled = true;
    public int doubleTapWindowTicks = 7;
    public int sprintTicks = 30;
    public double sprintSpeed = 0.337;

    // ---- Dive
    public boolean diveEnabled = true;
    public double diveDistance = 5.0;
    public int diveTicks = 9;

    // ---- Wall jump
    public boolean wallJumpEnabled = true;

    // ---- Double jump
    public boolean doubleJumpEnabled = true;
    public double doubleJumpHeight = 1.0;
    public boolean doubleJumpFxEnabled = false;    // 기본 OFF

    // ---- Cooldowns
    public int wallJumpCooldownTicks = 0;

    // ---- Wall jump impulse
    public double wallJumpHorizontalBoost = 0.65;
    public double wallJumpForwardKeep = 0.35;
    public double wallJumpVerticalBoost = 0.45;

    // ---- Ledge climb
    public boolean climbEnabled = true;
    public double climbMaxHeight = 3.0;

    // ---- Effects
    public boolean effectsEnabled = true;

    // ---- 사뿐이 (stealth step)
    public boolean stealthStepEnabled = true;
    public double stealthStepConvert = 1.0;
    public double stealthStepStrength = 1.0;
    public double stealthStepMinFall = 0.18;
    public double stealthStepMaxFall = 0.85;
    public double stealthStepMinHeight = 3.0;
    public int stealthStepCooldownTicks = 8;
    public boolean stealthStepFxEnabled = true;

    // ---- Lean
    public boolean leanEnabled = true;
    public double leanAngle = 8.0;
    public double leanOffset = 0.6;
    public double leanClearance = 0.22;

    private GhostrunnerConfig() {}

    public static void load() {
        if (Files.exists(PATH)) {
            try {
                String json = Files.readString(PATH, StandardCharsets.UTF_8);
                GhostrunnerConfig loaded = GSON.fromJson(json, GhostrunnerConfig.class);
                // A null result from an empty file, or an older schema, leaves the current
                // instance in place; read and parse errors are swallowed the same way.
                if (loaded != null && loaded.schema >= CURRENT_SCHEMA) instance = loaded;
            } catch (IOException | RuntimeException ignored) {}
        }
        // 현재 스키마 번호를 기록하고 다시 저장한다(파일에 없는 키는 기본값으로 채워진다).
        instance.schema = CURRENT_SCHEMA;
        // Saving here also replaces an outdated or unparsable file with the values now in memory.
        save();
    }

    public static void save() {
        try {
            Files.createDirectories(PATH.getParent());
            Files.writeString(PATH, GSON.toJson(instance), StandardCharsets.UTF_8);
        } catch (IOException ignored) {}
    }

    public static String durationLabel(int ticks) {
        // Assumes 20 ticks per second, so 30 ticks gives "1.5s".
        return String.format("%.1fs", ticks / 20.0);
    }

    public static String blocksLabel(double value, int perBlock) {
        // Multiplies by perBlock before formatting: value 5.0 with perBlock 2 gives 10.0 followed
        // by the unit character.
        return String.format("%.1f \u683c", value * perBlock);
    }

    // 초기 수직 속도로 도달하는 점프 높이(중력 0.08, 감쇠 0.98 적용).
    public static double jumpHeight(double v0) {
        double y = 0.0, v = v0;
        // Adds the velocity to the height before applying gravity and then drag each step. It
        // stops once velocity is no longer positive, or after 200 steps. For v0 = 0.5 the first
        // step gives y 0.5, then v becomes 0.4116, and the next step gives y 0.9116.
        for (int i = 0; i < 200 && v > 0.0; i++) { y += v; v = (v - 0.08) * 0.98; }
        return y;
    }

    // 원하는 높이에 필요한 초기 속도를 이분 탐색으로 구한다.
    public static double jumpVelocityForHeight(double height) {
        if (height <= 0.0) return 0.0;
        // Heights beyond jumpHeight(2.0) cannot be reached and converge to about 2.0; the search
        // relies on jumpHeight growing with velocity.
        double lo = 0.0, hi = 2.0;
        for (int i = 0; i < 60; i++) {
            double mid = 0.5 * (lo + hi);
            if (jumpHeight(mid) < height) lo = mid; else hi = mid;
        }
        // Sixty halvings shrink the bracket far below double precision, so the midpoint is
        // effectively exact.
        return 0.5 * (lo + hi);
    }
}
