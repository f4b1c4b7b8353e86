// Stand-in for Minecraft's InputConstants (Minecraft is served by no registry): keys and actions.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int RELEASE = 0;
    public static final int PRESS = 1;

    private InputConstants() {}

    public static Key getKey(int keyCode, int scanCode) {
        // This stub always gives KEYSYM, while Minecraft uses the scan code when keyCode is -1.
        return Type.KEYSYM.getOrCreate(keyCode);
    }

    public enum Type {
        KEYSYM, MOUSE;

        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    public record Key(Type type, int value) {}
}
