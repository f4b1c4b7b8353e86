// Stand-in for NeoForge's RegisterGuiLayersEvent (NeoForge is served by no registry): builds the HUD's
// layers in drawing order.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterGuiLayersEvent extends Event {
    /**
     * Starts empty, where NeoForge's holds the vanilla layers, so registerAbove on a vanilla name
     * throws here.
     */
    private Map<ResourceLocation, LayeredDraw.Layer> layers = new LinkedHashMap<>();

    /** Puts the layer right after {@code other}, so it draws over it; throws when other is missing. */
    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        if (!layers.containsKey(other)) {
            throw new IllegalArgumentException("Layer " + other + " is not registered");
        }
        Map<ResourceLocation, LayeredDraw.Layer> ordered = new LinkedHashMap<>();
        layers.forEach((name, existing) -> {
            ordered.put(name, existing);
            if (name.equals(other)) {
                ordered.put(id, layer);
            }
        });
        layers = ordered;
    }

    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        layers.put(id, layer);
    }

    /** The layers, from the bottom one up. */
    public Map<ResourceLocation, LayeredDraw.Layer> getLayers() {
        return layers;
    }
}
