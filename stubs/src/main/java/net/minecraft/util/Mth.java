/* Stand-in for Minecraft's Mth (the game cannot be had here). */
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static int clamp(int v, int lo, int hi) { return Math.min(Math.max(v, lo), hi); }

    public static float sin(float v) { return (float) Math.sin(v); }

    public static double lerp(double t, double a, double b) { return a + t * (b - a); }
}
