/* Stand-in for Blaze3D's BufferUploader (the game cannot be had here): counts what is drawn. */
package com.mojang.blaze3d.vertex;

public final class BufferUploader {
    public static int drawnVertices;

    private BufferUploader() {}

    public static void drawWithShader(MeshData mesh) { drawnVertices += mesh.vertexCount(); }
}
