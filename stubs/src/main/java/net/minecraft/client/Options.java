/* Stand-in for Minecraft's Options (the game cannot be had here): vanilla's default bindings, the
 * key list, the camera type, and key bindings read from options.txt in the game directory. */
package net.minecraft.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.mojang.blaze3d.platform.InputConstants;

import net.neoforged.fml.loading.FMLPaths;
import org.lwjgl.glfw.GLFW;

public class Options {
    private static final String MOVEMENT = "key.categories.movement";
    public final KeyMapping keyUp = key("key.forward", GLFW.GLFW_KEY_W, MOVEMENT);
    public final KeyMapping keyLeft = key("key.left", GLFW.GLFW_KEY_A, MOVEMENT);
    public final KeyMapping keyDown = key("key.back", GLFW.GLFW_KEY_S, MOVEMENT);
    public final KeyMapping keyRight = key("key.right", GLFW.GLFW_KEY_D, MOVEMENT);
    public final KeyMapping keyJump = key("key.jump", GLFW.GLFW_KEY_SPACE, MOVEMENT);
    public final KeyMapping keyShift = key("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, MOVEMENT);
    public final KeyMapping keySprint = key("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, MOVEMENT);
    public final KeyMapping keyTogglePerspective = key("key.togglePerspective", GLFW.GLFW_KEY_F5, "key.categories.misc");
    /**
     * The list starts with only these eight bindings, unlike Minecraft, whose list holds every
     * vanilla binding.
     */
    public KeyMapping[] keyMappings = {keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift, keySprint, keyTogglePerspective};
    private CameraType cameraType = CameraType.FIRST_PERSON;

    private static KeyMapping key(String name, int code, String category) {
        return new KeyMapping(name, InputConstants.Type.KEYSYM, code, category);
    }

    public CameraType getCameraType() { return cameraType; }
    public void setCameraType(CameraType type) { cameraType = type; }

    /** Applies lines such as key_key.sneak:key.keyboard.c from options.txt, where there is one. */
    public void load() throws IOException {
        Path file = FMLPaths.GAMEDIR.get().resolve("options.txt");
        if (!Files.exists(file)) return;
        // Only key_ lines take effect here, while Minecraft's load also reads every other option
        // in the file.
        for (String line : Files.readAllLines(file)) {
            InputConstants.Key key = InputConstants.getKey(line.substring(line.indexOf(':') + 1));
            for (KeyMapping m : keyMappings) if (key != null && line.startsWith("key_" + m.getName() + ":")) m.setKey(key);
        }
    }
}
