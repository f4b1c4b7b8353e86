// Stand-in for NeoForge's ComputeFovModifierEvent (NeoForge is served by no registry).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public class ComputeFovModifierEvent extends Event {
    private float newFovModifier;

    public ComputeFovModifierEvent(float fovModifier) {
        this.newFovModifier = fovModifier;
    }

    public float getNewFovModifier() {
        return newFovModifier;
    }

    public void setNewFovModifier(float newFovModifier) {
        this.newFovModifier = newFovModifier;
    }
}
