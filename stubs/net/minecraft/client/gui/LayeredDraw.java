// Stand-in for Minecraft's LayeredDraw (Minecraft is served by no registry): a HUD layer.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;

public final class LayeredDraw {

    private LayeredDraw() {}

    public interface Layer {
        void render(GuiGraphics graphics, DeltaTracker deltaTracker);
    }
}
