/* Stand-in for Minecraft's Font (the game cannot be had here): no glyphs are drawn. */
package net.minecraft.client.gui;

public class Font {}
