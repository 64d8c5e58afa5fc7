/* Stand-in for Blaze3D's RenderSystem (the game cannot be had here): there is no GPU, so the render
 * state calls do nothing; the shader asked for is still looked up. */
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

public final class RenderSystem {
    private RenderSystem() {}

    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
    public static void enableCull() {}
    public static void disableCull() {}
    public static void depthMask(boolean write) {}
    public static void setShader(Supplier<?> supplier) { supplier.get(); }
}
