/* Stand-in for Blaze3D's BufferBuilder (the game cannot be had here): counts the vertices added. */
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class BufferBuilder {
    private int vertices;

    public BufferBuilder addVertex(Matrix4f pose, float x, float y, float z) {
        vertices++;
        return this;
    }

    public BufferBuilder setColor(float r, float g, float b, float a) { return this; }

    /** Null when no vertex was added, as vanilla's build() is. */
    public MeshData build() { return vertices == 0 ? null : new MeshData(vertices); }
}
