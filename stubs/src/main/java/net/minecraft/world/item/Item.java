/* Stand-in for Minecraft's Item (the game cannot be had here). */
package net.minecraft.world.item;

public class Item {}
