// Stand-in for Minecraft's KeyMapping (Minecraft is served by no registry): one bound key and
// whether it is held.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final InputConstants.Key key;
    private boolean down;

    public KeyMapping(String name, InputConstants.Key key) {
        this.name = name;
        this.key = key;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public boolean isActiveAndMatches(InputConstants.Key pressed) {
        // Only the keys are compared here, while NeoForge's version also checks the conflict
        // context and modifier.
        return key.equals(pressed);
    }

    @Override
    public String toString() {
        return name;
    }
}
