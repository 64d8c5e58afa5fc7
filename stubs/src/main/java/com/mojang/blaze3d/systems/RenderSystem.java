/* Stand-in for Blaze3D's RenderSystem (the game cannot be had here): no GPU; the render state that
 * the calls set is kept. */
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

public final class RenderSystem {
    public static boolean blend, cull = true, depthMask = true;
    public static Object shader;

    private RenderSystem() {}

    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static void defaultBlendFunc() {}
    public static void enableCull() { cull = true; }
    public static void disableCull() { cull = false; }
    public static void depthMask(boolean write) { depthMask = write; }
    public static void setShader(Supplier<?> supplier) { shader = supplier.get(); }
}
