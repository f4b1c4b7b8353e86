// Stand-in for Minecraft's RenderSystem (Minecraft is served by no registry): keeps the shader, its
// texture and its colour for the stand-in draw calls to print.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private static String shader = "";
    private static ResourceLocation texture;
    private static float[] color = {1, 1, 1, 1};

    private RenderSystem() {}

    public static void enableBlend() {
        // Blending is what a real renderer would switch on; nothing is drawn here.
    }

    public static void setShader(Supplier<String> supplier) {
        shader = supplier.get();
    }

    public static void setShaderTexture(int unit, ResourceLocation location) {
        // The unit is ignored and one texture kept, while Minecraft keeps a texture per unit.
        texture = location;
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        color = new float[] {red, green, blue, alpha};
    }

    public static String shader() {
        return shader;
    }

    public static ResourceLocation shaderTexture() {
        return texture;
    }

    public static String shaderColor() {
        return String.format("%.2f,%.2f,%.2f,%.2f", color[0], color[1], color[2], color[3]);
    }
}
