/* Stand-in for Minecraft's Pose (the game cannot be had here). */
package net.minecraft.world.entity;

public enum Pose { STANDING, SWIMMING, CROUCHING, SITTING }
