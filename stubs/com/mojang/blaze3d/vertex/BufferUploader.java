// Stand-in for Minecraft's BufferUploader (Minecraft is served by no registry): prints each draw
// call it receives, with its rectangle and colour, in place of drawing it.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class BufferUploader {

    private BufferUploader() {}

    public static void drawWithShader(BufferBuilder mesh) {
        float x0 = Float.MAX_VALUE, y0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
        // All vertices fold into one bounding box, so several quads print as one rectangle, while
        // Minecraft draws each quad.
        for (Vector3f p : mesh.positions) {
            x0 = Math.min(x0, p.x);
            y0 = Math.min(y0, p.y);
            x1 = Math.max(x1, p.x);
            y1 = Math.max(y1, p.y);
        }
        String rect = GuiGraphics.rect(new Matrix4f(), x0, y0, x1, y1);
        if (mesh.format == DefaultVertexFormat.POSITION_TEX) {
            System.out.printf("  quads %s %s %s tint %s%n", RenderSystem.shader(), RenderSystem.shaderTexture(),
                    rect, RenderSystem.shaderColor());
        } else {
            System.out.printf("  quads %s %s #%08X%n", RenderSystem.shader(), rect, mesh.color);
        }
    }
}
