/* Stand-in for Minecraft's KeyMapping (the game cannot be had here): a named binding. As NeoForge
 * allows, several mappings may share one key, and a key event sets and clicks each of them. */
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name, category;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int code, String category) {
        this.name = name;
        this.category = category;
        this.defaultKey = this.key = type.getOrCreate(code);
        ALL.add(this);
    }

    /**
     * Searches ALL on each call, so setKey takes effect at once; vanilla's set and click use a map
     * that only resetMapping rebuilds.
     */
    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping m : ALL) if (m.key == key) m.isDown = down;
    }

    public static void click(InputConstants.Key key) {
        for (KeyMapping m : ALL) if (m.key == key) m.clickCount++;
    }

    public static void releaseAll() {
        for (KeyMapping m : ALL) m.isDown = false;
    }

    public boolean isDown() { return isDown; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean matches(int keysym, int scancode) {
        // The scancode is ignored here; vanilla compares it when the keysym is unknown.
        return key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keysym;
    }

    public String getName() { return name; }
    public String getCategory() { return category; }
    public InputConstants.Key getKey() { return key; }
    public InputConstants.Key getDefaultKey() { return defaultKey; }
    public void setKey(InputConstants.Key key) { this.key = key; }
}
