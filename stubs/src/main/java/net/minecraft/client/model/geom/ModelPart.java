/* Stand-in for Minecraft's ModelPart (the game cannot be had here): a part's rotation in radians. */
package net.minecraft.client.model.geom;

public class ModelPart {
    public float xRot, yRot, zRot;
}
