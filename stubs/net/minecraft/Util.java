// Stand-in for Minecraft's Util (Minecraft is served by no registry): the host clock only.
package net.minecraft;

public final class Util {
    // A real clock never reads 0 or less, and the mod keeps -1 for "never".
    private static long millis = 10_000;

    private Util() {}

    /**
     * This clock stays frozen between advances, while Minecraft's reads the system clock.
     */
    public static long getMillis() {
        return millis;
    }

    /** Called by the host, 50 ms a tick, so that a run prints the same each time. */
    public static void advanceMillis(long ms) {
        millis += ms;
    }
}
