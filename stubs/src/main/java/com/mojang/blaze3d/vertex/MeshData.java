/* Stand-in for Blaze3D's MeshData (the game cannot be had here): a built mesh's vertex count. */
package com.mojang.blaze3d.vertex;

public record MeshData(int vertexCount) {}
