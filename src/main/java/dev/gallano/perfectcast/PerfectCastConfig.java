/*
 * Declares the server config for the timing mechanic and reads each value through a static getter.
 * The spec is built once in the static block and registered by the mod constructor. Each getter
 * catches the IllegalStateException thrown before the config loads and returns a fallback.
 */
package dev.gallano.perfectcast;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Server-side tunables. Values fall back to their defaults while the config is not loaded. */
public final class PerfectCastConfig {

    public static final ModConfigSpec SPEC;

    private static final ModConfigSpec.BooleanValue ENABLED;
    private static final ModConfigSpec.IntValue WINDOW_TICKS;
    private static final ModConfigSpec.DoubleValue DAMAGE_BONUS;
    private static final ModConfigSpec.IntValue BONUS_DURATION_TICKS;

    static {
        final ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        ENABLED = b.comment("Turn the whole timing mechanic on or off.")
                .define("enabled", true);
        // Bounded to 1..40 ticks; windowTicks narrows it further per cast.
        WINDOW_TICKS = b.comment("The Perfect window is the last N ticks before the cast ends. "
                        + "3 ticks = 0.15 seconds. The server adds half your ping.")
                .defineInRange("perfectWindowTicks", 3, 1, 40);
        DAMAGE_BONUS = b.comment("Extra spell damage for a Perfect Cast. 0.25 = +25%.")
                .defineInRange("damageBonus", 0.25, 0.0, 3.0);
        BONUS_DURATION_TICKS = b.comment("How long the bonus stays on that spell after the cast "
                        + "(covers projectiles in flight).")
                .defineInRange("bonusDurationTicks", 160, 20, 1200);
        SPEC = b.build();
    }

    private PerfectCastConfig() {}

    public static boolean enabled() {
        try {
            return ENABLED.get();
        } catch (IllegalStateException notLoaded) {
            // Before loading, the mechanic reads as off, unlike the true default defined above.
            return false;
        }
    }

    /**
     * Caps the window at half the cast, with a floor of one tick. Example: a 3-tick window on a
     * 4-tick cast gives min(3, 2) = 2; on a 1-tick cast, 1 / 2 is 0, so the floor raises it to 1.
     */
    public static int windowTicks(int castDuration) {
        int window;
        try {
            window = WINDOW_TICKS.get();
        } catch (IllegalStateException notLoaded) {
            window = 3;
        }
        // The window never covers more than half of the cast.
        return Math.max(1, Math.min(window, castDuration / 2));
    }

    /**
     * The result is a fraction, so 0.25 scales damage by 1.25.
     */
    public static double damageBonus() {
        try {
            return DAMAGE_BONUS.get();
        } catch (IllegalStateException notLoaded) {
            return 0.25;
        }
    }

    public static int bonusDurationTicks() {
        try {
            return BONUS_DURATION_TICKS.get();
        } catch (IllegalStateException notLoaded) {
            return 160;
        }
    }
}
