/*
 * Turns client key input into movement commands each client tick. Four key mappings are registered
 * on the mod bus, while the game bus handlers resize players' hitboxes from their State and run
 * tick. tick first migrates conflicting bindings once. While a player is in a world with no screen
 * open, it tracks direction key edges for Ctrl and double-tap sprinting and turns queued key
 * clicks into command flags on the player's State; otherwise it discards pending input.
 */
package com.melnolor.lmo.client;

import static com.melnolor.lmo.GhostrunnerState.AXIS_BACK;
import static com.melnolor.lmo.GhostrunnerState.AXIS_FORWARD;
import static com.melnolor.lmo.GhostrunnerState.AXIS_LEFT;
import static com.melnolor.lmo.GhostrunnerState.AXIS_NONE;
import static com.melnolor.lmo.GhostrunnerState.AXIS_RIGHT;

import com.melnolor.lmo.GeneratedMod;
import com.melnolor.lmo.GhostrunnerConfig;
import com.melnolor.lmo.GhostrunnerKeys;
import com.melnolor.lmo.GhostrunnerState;
import com.melnolor.lmo.MovementLogic;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.event.entity.EntityEvent;
import org.lwjgl.glfw.GLFW;

public final class GhostrunnerClient {
    private static final String CATEGORY = "key.category.lunalaces_movement_overhaul";
    // 키 바인드 정리에 쓰는 C / Z 키.
    private static final InputConstants.Key KEY_C = InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_C);
    private static final InputConstants.Key KEY_Z = InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_Z);

    public static final KeyMapping SLIDE_KEY = new KeyMapping(
            "key.lunalaces_movement_overhaul.slide", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_C, CATEGORY);
    public static final KeyMapping PRONE_KEY = new KeyMapping(
            "key.lunalaces_movement_overhaul.prone", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_X, CATEGORY);
    public static final KeyMapping CONFIG_KEY = new KeyMapping(
            "key.lunalaces_movement_overhaul.config", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_O, CATEGORY);
    /**
     * Bound by default to a mouse button rather than a keyboard key.
     */
    public static final KeyMapping GRAPPLE_KEY = new KeyMapping(
            "key.lunalaces_movement_overhaul.grapple", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_5, CATEGORY);

    /**
     * Set on the first tick, so the binding migration runs only once while the game runs.
     */
    private static boolean keybindsMigrated;

    // 방향키 순서(앞/뒤/좌/우)에 대응하는 스프린트 축.
    private static final int[] DIR_AXES = {AXIS_FORWARD, AXIS_BACK, AXIS_LEFT, AXIS_RIGHT};

    private GhostrunnerClient() {}

    @EventBusSubscriber(modid = GeneratedMod.MOD_ID, value = Dist.CLIENT)
    public static final class ModBusEvents {
        @SubscribeEvent
        public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
            event.register(SLIDE_KEY);
            event.register(PRONE_KEY);
            event.register(CONFIG_KEY);
            event.register(GRAPPLE_KEY);
        }
    }

    @EventBusSubscriber(modid = GeneratedMod.MOD_ID, value = Dist.CLIENT)
    public static final class GameBusEvents {
        // 슬라이드 중에는 슬라이드 히트박스, 엎드림/다이브 중에는 엎드림 히트박스를 적용한다.
        @SubscribeEvent
        public static void onEntitySize(EntityEvent.Size event) {
            if (!(event.getEntity() instanceof Player player) || !GhostrunnerState.has(player)) return;
            GhostrunnerState.State s = GhostrunnerState.get(player);
            // Slide wins when the flags overlap; with none set the event is left unchanged and the
            // default size applies.
            if (s.slide) event.setNewSize(GhostrunnerState.SLIDE_DIMENSIONS);
            else if (s.prone || s.dive) event.setNewSize(GhostrunnerState.PRONE_DIMENSIONS);
        }

        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Post event) {
            GhostrunnerClient.tick(Minecraft.getInstance());
        }
    }

    private static void migrateKeybinds(Minecraft mc) {
        // 앉기가 C(슬라이드 기본키)에 묶여 있으면 앉기 기본키로 되돌린다.
        KeyMapping crouch = mc.options.keyShift;
        // Compared by the bound key's name, so only an exact C binding is reset.
        if (crouch.getKey().getName().equals(KEY_C.getName())) {
            crouch.setKey(crouch.getDefaultKey());
        }
        // 슬라이드가 Z 에 묶여 있으면 슬라이드 기본키로 되돌린다.
        if (SLIDE_KEY.getKey().getName().equals(KEY_Z.getName())) {
            SLIDE_KEY.setKey(SLIDE_KEY.getDefaultKey());
        }
    }

    private static void tick(Minecraft mc) {
        // Runs before the player check, so it happens even with no world loaded.
        if (!keybindsMigrated) {
            keybindsMigrated = true;
            migrateKeybinds(mc);
        }
        GhostrunnerConfig config = GhostrunnerConfig.instance;
        LocalPlayer player = mc.player;
        // With no world, or with a screen open, queued clicks are thrown away so they do not fire
        // on return, and held-key memory is cleared.
        if (player == null || mc.level == null || mc.screen != null) {
            drainKeys();
            MovementLogic.resetJumpPressCounter();
            return;
        }
        GhostrunnerState.State s = GhostrunnerState.get(player);
        // Counts only ticks spent in play, so double-tap timing ignores time spent on menus.
        s.clientTick += 1;

        boolean ctrlDown = mc.options.keySprint.isDown();
        KeyMapping[] dirKeys = dirKeys(mc);

        // 방향키를 새로 누른 순간: Ctrl 을 누르고 있거나 더블탭 창 안이면 그 방향으로 스프린트.
        for (int i = 0; i < dirKeys.length; i++) {
            boolean down = dirKeys[i].isDown();
            boolean prevDown = s.prevDirKey[i];
            s.prevDirKey[i] = down;
            if (down && !prevDown) {
                if (config.sprintEnabled) {
                    // With a window of 7, a tap at tick 100 followed by a press at 106 gives a gap
                    // of 6, which is inside the window; a press at 108 gives 8 and does not
                    // sprint.
                    if (ctrlDown || s.clientTick - s.lastTapTick[i] <= config.doubleTapWindowTicks) {
                        s.sprintAxis = DIR_AXES[i];
                        s.sprintTicks = config.sprintTicks;
                    }
                }
                // Recorded even when sprint is disabled or was not started, so the next press
                // measures from this one.
                s.lastTapTick[i] = s.clientTick;
            } else if (down && config.sprintEnabled && s.sprintAxis == DIR_AXES[i]) {
                // 스프린트 방향을 계속 누르고 있으면 타이머를 유지한다.
                s.sprintTicks = Math.max(s.sprintTicks, config.sprintTicks);
            }
        }

        // Ctrl 은 누르는 순간에만 평가한다.
        boolean ctrlPressed = ctrlDown && !s.ctrlLivePrev;
        // When Ctrl and a direction go down on the same tick, the direction loop has already set
        // the axis, so the block below is skipped.
        s.ctrlLivePrev = ctrlDown;

        // 스프린트 중이 아니면 Ctrl 을 누른 순간 눌려 있는 첫 방향으로 스프린트를 시작한다.
        if (config.sprintEnabled && ctrlPressed && s.sprintAxis == AXIS_NONE) {
            // Checks forward, back, left and right in that order, so with several keys held the
            // earliest one wins.
            for (int i = 0; i < dirKeys.length; i++) {
                if (dirKeys[i].isDown()) { s.sprintAxis = DIR_AXES[i]; s.sprintTicks = config.sprintTicks; break; }
            }
        }

        // 스프린트 방향 키를 떼면 스프린트가 끝난다.
        if (s.sprintAxis != AXIS_NONE) {
            int idx = axisIndex(s.sprintAxis);
            // idx is negative only for a code outside the four directions, and such a code is left
            // alone.
            if (idx >= 0 && !dirKeys[idx].isDown()) { s.sprintAxis = AXIS_NONE; s.sprintTicks = 0; }
        }
        while (SLIDE_KEY.consumeClick()) s.cmdSlide = true;
        // Vanilla sprinting also counts, so the prone key dives in either case.
        boolean sprinting = s.sprintAxis != AXIS_NONE || player.isSprinting();
        while (PRONE_KEY.consumeClick()) {
            // With dive disabled, or when not sprinting, the same key toggles prone instead.
            if (config.diveEnabled && sprinting) s.cmdDive = true; else s.cmdProneToggle = true;
        }
        while (GRAPPLE_KEY.consumeClick()) s.cmdGrapple = true;
        while (GhostrunnerKeys.LEAN_LEFT.consumeClick()) s.cmdLean = -1;
        while (GhostrunnerKeys.LEAN_RIGHT.consumeClick()) s.cmdLean = 1;
        while (CONFIG_KEY.consumeClick()) mc.setScreen(new GhostrunnerConfigScreen());
    }

    private static KeyMapping[] dirKeys(Minecraft mc) {
        return new KeyMapping[]{mc.options.keyUp, mc.options.keyDown, mc.options.keyLeft, mc.options.keyRight};
    }

    private static int axisIndex(int axis) {
        return switch (axis) {
            case AXIS_FORWARD -> 0;
            case AXIS_BACK -> 1;
            case AXIS_LEFT -> 2;
            case AXIS_RIGHT -> 3;
            default -> -1;
        };
    }

    /**
     * Consumes every pending click of the mod's keys without acting on them.
     */
    private static void drainKeys() {
        while (SLIDE_KEY.consumeClick()) {}
        while (PRONE_KEY.consumeClick()) {}
        while (CONFIG_KEY.consumeClick()) {}
        while (GRAPPLE_KEY.consumeClick()) {}
        while (GhostrunnerKeys.LEAN_LEFT.consumeClick()) {}
        while (GhostrunnerKeys.LEAN_RIGHT.consumeClick()) {}
        GhostrunnerState.clearHeldFlags();
    }

}
