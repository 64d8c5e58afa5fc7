/* Stand-in for Blaze3D's InputConstants (the game cannot be had here): keys by GLFW code, named as
 * vanilla names them (key.keyboard.c, key.keyboard.left.shift, key.mouse.5). */
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public final class InputConstants {
    private InputConstants() {}

    /** The key of that name, such as key.keyboard.c, or null. */
    public static Key getKey(String name) {
        // Vanilla parses the name and throws IllegalArgumentException for an unknown one; this
        // stub tries only codes 0 to 348 and gives null.
        for (Type type : Type.values())
            for (int code = 0; code <= 348; code++)
                if (type.getOrCreate(code).getName().equals(name)) return type.getOrCreate(code);
        return null;
    }

    public enum Type {
        KEYSYM, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key getOrCreate(int code) { return keys.computeIfAbsent(code, c -> new Key(this, c)); }
    }

    public static final class Key {
        private final Type type;
        private final int value;
        private final String name;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
            this.name = type == Type.MOUSE ? "key.mouse." + mouseName(value) : "key.keyboard." + keyName(value);
        }

        public Type getType() { return type; }
        public int getValue() { return value; }
        public String getName() { return name; }

        private static String mouseName(int button) {
            return switch (button) { case 0 -> "left"; case 1 -> "right"; case 2 -> "middle"; default -> "" + (button + 1); };
        }

        private static String keyName(int code) {
            if (code >= 'A' && code <= 'Z' || code >= '0' && code <= '9') return "" + Character.toLowerCase((char) code);
            if (code >= 320 && code <= 329) return "keypad." + (code - 320);
            if (code >= 290 && code <= 301) return "f" + (code - 289);
            // Keys not named here become unknown.<code>, whereas vanilla names many more keys,
            // such as tab and right shift.
            return switch (code) {
                case 32 -> "space"; case 256 -> "escape"; case 257 -> "enter";
                case 340 -> "left.shift"; case 341 -> "left.control"; case 342 -> "left.alt";
                default -> "unknown." + code;
            };
        }
    }
}
