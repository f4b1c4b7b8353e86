// Stand-in for Minecraft's SoundSource (Minecraft is served by no registry).
package net.minecraft.sounds;

public enum SoundSource {
    /**
     * Minecraft's lists many more sources.
     */
    PLAYERS
}
