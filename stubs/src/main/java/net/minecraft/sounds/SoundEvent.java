/* Stand-in for Minecraft's SoundEvent (the game cannot be had here). */
package net.minecraft.sounds;

public record SoundEvent(String location) {}
