// Stand-in for Minecraft's Level (Minecraft is served by no registry): a world with a clock.
package net.minecraft.world.level;

public class Level {
    private long gameTime;

    public long getGameTime() {
        return gameTime;
    }

    /** Called by the host once a tick. */
    public void tickTime() {
        gameTime++;
    }
}
