package com.melnolor.lmo.mixin;

import com.melnolor.lmo.GhostrunnerKeys;
import com.melnolor.lmo.GhostrunnerState;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Counts leap key presses/releases and jump key presses as distinct events.
 * Vanilla's {@code KeyMapping} only exposes the held/not-held state via
 * {@code isDown()}, so edge-triggered detection is done here while no
 * screen is open.
 */
@Mixin(KeyboardHandler.class)
public abstract class KeyboardJumpPressMixin {
    @Shadow private Minecraft minecraft;

    @Inject(method = "keyPress", at = @At("HEAD"))
    private void ghostrunner$captureJumpPress(long window, int key, int scanCode, int action, int modifiers, CallbackInfo info) {
        Minecraft mc = this.minecraft;
        // No counting while a screen is open, so typing in chat or menus does not trigger leaps or
        // jumps.
        if (mc == null || mc.screen != null) return;
        var gameWindow = mc.getWindow();
        // Events from any other window are ignored.
        if (gameWindow == null || window != gameWindow.getWindow()) return;
        // Leap key: both press and release are counted.
        if (GhostrunnerKeys.LEAP.matches(key, scanCode)) {
            // GLFW_REPEAT matches neither branch, so holding the key counts one press only.
            if (action == GLFW.GLFW_PRESS) GhostrunnerState.leapPressCount.incrementAndGet();
            else if (action == GLFW.GLFW_RELEASE) GhostrunnerState.leapReleaseCount.incrementAndGet();
        }
        // The leap check above comes first, so a key bound to both leap and jump still counts for
        // both. Repeats and releases stop here.
        if (action != GLFW.GLFW_PRESS) return;
        if (mc.options == null || !mc.options.keyJump.matches(key, scanCode)) return;
        GhostrunnerState.jumpPressCount.incrementAndGet();
    }
}
