// Stand-in for Minecraft's GameRenderer (Minecraft is served by no registry): shaders by name.
package net.minecraft.client.renderer;

public final class GameRenderer {

    private GameRenderer() {}

    /**
     * Gives a fixed name string, not a ShaderInstance.
     */
    public static String getPositionTexShader() {
        return "position_tex";
    }

    public static String getPositionColorShader() {
        return "position_color";
    }
}
