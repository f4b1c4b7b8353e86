// Stand-in for Minecraft's BufferBuilder (Minecraft is served by no registry): keeps the vertex
// positions after the pose, and the colour, for BufferUploader to print.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder {
    final VertexFormat format;
    final List<Vector3f> positions = new ArrayList<>();
    int color = -1;

    BufferBuilder(VertexFormat format) {
        this.format = format;
    }

    public BufferBuilder addVertex(Matrix4f pose, float x, float y, float z) {
        positions.add(pose.transformPosition(new Vector3f(x, y, z)));
        return this;
    }

    /**
     * The UV values are dropped here, while Minecraft writes them into the vertex.
     */
    public BufferBuilder setUv(float u, float v) {
        return this;
    }

    public BufferBuilder setColor(int argb) {
        color = argb;
        return this;
    }

    public BufferBuilder buildOrThrow() {
        if (positions.isEmpty()) {
            throw new IllegalStateException("BufferBuilder was empty");
        }
        return this;
    }
}
