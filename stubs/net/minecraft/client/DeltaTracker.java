// Stand-in for Minecraft's DeltaTracker (Minecraft is served by no registry).
package net.minecraft.client;

public interface DeltaTracker {

    /** How far the frame is between two game ticks, 0 to 1. */
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
