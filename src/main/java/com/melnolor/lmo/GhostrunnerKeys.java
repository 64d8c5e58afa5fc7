/*
 * Creates the leap key mapping and the two lean key mappings in the mod's key category. They are
 * registered on the client when the key mapping registration event fires, and the client tick
 * logic drains the lean keys' clicks.
 */
package com.melnolor.lmo;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import org.lwjgl.glfw.GLFW;

/** 도약/기울이기 키 바인드. */
@EventBusSubscriber(modid = GeneratedMod.MOD_ID, value = Dist.CLIENT)
public final class GhostrunnerKeys {
    /**
     * Same category string as the bindings in GhostrunnerClient, so all of the mod's keys share
     * one group in the controls menu.
     */
    private static final String CATEGORY = "key.category.lunalaces_movement_overhaul";

    // 기본키: 왼쪽 Shift
    public static final KeyMapping LEAP = new KeyMapping(
            "key.lunalaces_movement_overhaul.leap",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_LEFT_SHIFT, CATEGORY);

    // 기본키: 키패드 1
    public static final KeyMapping LEAN_LEFT = new KeyMapping(
            "key.lunalaces_movement_overhaul.lean_left",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_KP_1, CATEGORY);

    // 기본키: 키패드 2
    public static final KeyMapping LEAN_RIGHT = new KeyMapping(
            "key.lunalaces_movement_overhaul.lean_right",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_KP_2, CATEGORY);

    private GhostrunnerKeys() {}

    /**
     * Subscribed only on the client distribution.
     */
    @SubscribeEvent
    static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        event.register(LEAP);
        event.register(LEAN_LEFT);
        event.register(LEAN_RIGHT);
    }
}
