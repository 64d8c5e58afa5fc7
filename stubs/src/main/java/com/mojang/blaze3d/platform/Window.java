/* Stand-in for Blaze3D's Window (the game cannot be had here): an 854x480 window at GUI scale 2. */
package com.mojang.blaze3d.platform;

public class Window {
    public long getWindow() { return 1L; }
    public int getGuiScaledWidth() { return 427; }
    public int getGuiScaledHeight() { return 240; }
}
