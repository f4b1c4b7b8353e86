// Stand-in for Minecraft's GuiGraphics (Minecraft is served by no registry): prints each draw call
// it receives, with its rectangle after the pose and its colour, in place of drawing it.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class GuiGraphics {
    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public PoseStack pose() {
        return pose;
    }

    public void setColor(float red, float green, float blue, float alpha) {
        RenderSystem.setShaderColor(red, green, blue, alpha);
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        System.out.printf("  blit %s uv %.0f,%.0f %s tint %s%n", texture, u, v,
                rect(pose.last().pose(), x, y, x + width, y + height), RenderSystem.shaderColor());
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        // The corners print as given, while Minecraft's fill reorders each pair first.
        System.out.printf("  fill %s #%08X%n", rect(pose.last().pose(), x0, y0, x1, y1), color);
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        // This prints one line, while Minecraft draws the outline as four fills.
        System.out.printf("  outline %s #%08X%n", rect(pose.last().pose(), x, y, x + width, y + height), color);
    }

    /** The rectangle between two corners once the pose has moved and scaled them. */
    public static String rect(Matrix4f pose, float x0, float y0, float x1, float y1) {
        Vector3f a = pose.transformPosition(new Vector3f(x0, y0, 0));
        Vector3f b = pose.transformPosition(new Vector3f(x1, y1, 0));
        return String.format("(%.1f,%.1f)-(%.1f,%.1f)", a.x, a.y, b.x, b.y);
    }
}
