package dev.gallano.perfectcast.client;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Client-side presentation switches, separate from the shared mechanics config: sound and motion
 * effects are per-player preference.
 */
final class PerfectCastClientConfig {
    static final ModConfigSpec SPEC;

    private static final ModConfigSpec.BooleanValue MOTION;
    private static final ModConfigSpec.BooleanValue SOUNDS;
    private static final ModConfigSpec.BooleanValue SCREEN_KICK;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        MOTION = b.comment("Smooth bar animations (intro, pops, flash, burst). Off = the bar just appears and disappears.")
                .define("motion", true);
        SOUNDS = b.comment("A click when the Perfect zone opens, a crit and snap on Perfect, a fizzle on a cancel.")
                .define("sounds", true);
        SCREEN_KICK = b.comment("Slight FOV squeeze while charging and a punch on a Perfect Cast. Needs motion on.")
                .define("screenKick", true);
        SPEC = b.build();
    }

    private PerfectCastClientConfig() {}

    // The reads are consulted from every HUD frame; while the spec is not loaded they return the
    // spec's own default (true) instead of throwing.
    static boolean motion() { return read(MOTION); }
    static boolean sounds() { return read(SOUNDS); }
    /**
     * The screen kick is off whenever motion is off, whatever its own switch says.
     */
    static boolean screenKick() { return motion() && read(SCREEN_KICK); }

    private static boolean read(ModConfigSpec.BooleanValue value) {
        try {
            // get() throws IllegalStateException until the config is loaded; returning true
            // matches every default defined above.
            return value.get();
        } catch (IllegalStateException notLoaded) {
            return true;
        }
    }
}
