/* Stand-in for Minecraft's DeltaTracker (the game cannot be had here). */
package net.minecraft.client;

public record DeltaTracker(float partialTick) {
    public float getGameTimeDeltaPartialTick(boolean runsNormally) { return partialTick; }
}
