/* Stand-in for Blaze3D's VertexFormat (the game cannot be had here). */
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode { QUADS }
}
