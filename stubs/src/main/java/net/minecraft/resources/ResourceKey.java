/* Stand-in for Minecraft's ResourceKey (the game cannot be had here): a registry entry's name. */
package net.minecraft.resources;

public record ResourceKey<T>(String location) {}
