// Stand-in for Minecraft's VertexFormat (Minecraft is served by no registry).
package com.mojang.blaze3d.vertex;

public record VertexFormat(String name) {

    public enum Mode {
        QUADS
    }
}
