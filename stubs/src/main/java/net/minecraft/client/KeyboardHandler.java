/* Stand-in for Minecraft's KeyboardHandler (the game cannot be had here): GLFW key events go to the
 * open screen, or set and click the key mappings bound to the key. */
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    public void keyPress(long window, int key, int scanCode, int action, int modifiers) {
        if (window != minecraft.getWindow().getWindow()) return;
        InputConstants.Key k = InputConstants.Type.KEYSYM.getOrCreate(key);
        if (action == GLFW.GLFW_RELEASE) {
            KeyMapping.set(k, false);
        } else if (minecraft.screen != null) {
            if (action == GLFW.GLFW_PRESS) minecraft.screen.keyPressed(key, scanCode, modifiers);
        } else {
            KeyMapping.set(k, true);
            if (action == GLFW.GLFW_PRESS) KeyMapping.click(k);
        }
    }
}
