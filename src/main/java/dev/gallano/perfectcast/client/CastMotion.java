package dev.gallano.perfectcast.client;

/**
 * The timing and color math behind the cast bar animations (see {@link CastFeel}).
 */
final class CastMotion {
    private CastMotion() {}

    static float clamp01(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    /** Decelerating ease: fast start, gentle landing. */
    static float easeOutCubic(float t) {
        // Input is clamped, so out-of-range times hold at 0 or 1. Example: t = 0.5 gives 0.875.
        float u = 1f - clamp01(t);
        return 1f - u * u * u;
    }

    /** Runs 0 to 1: the eased progress of a one-shot event, fixed at 1 when motion is off or it never started. */
    static float settle(long startedAt, long now, long durationMs, boolean motion) {
        // A negative start means the event never happened; returning 1 counts it as long finished.
        if (!motion || startedAt < 0) return 1f;
        return easeOutCubic((float) (now - startedAt) / durationMs);
    }

    /** 0 at both ends, 1 mid-event: the overshoot and flash bells ride this. */
    static float hump(float t) {
        return (float) Math.sin(Math.PI * clamp01(t));
    }

    static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /** Blend two 0xRRGGBB colors; {@code t} 0 = {@code from}, 1 = {@code to}. */
    static int lerpRgb(int from, int to, float t) {
        t = clamp01(t);
        int r = Math.round(lerp((from >> 16) & 0xFF, (to >> 16) & 0xFF, t));
        int g = Math.round(lerp((from >> 8) & 0xFF, (to >> 8) & 0xFF, t));
        int b = Math.round(lerp(from & 0xFF, to & 0xFF, t));
        return (r << 16) | (g << 8) | b;
    }

    /** Scale an ARGB color's alpha by {@code factor} (0..1), leaving its RGB intact. */
    static int fade(int argb, float factor) {
        // The unsigned shift keeps an alpha of 0xFF from sign-extending; the new alpha is clamped
        // to 0..255.
        int a = (argb >>> 24) & 0xFF;
        int na = Math.max(0, Math.min(255, Math.round(a * clamp01(factor))));
        return (na << 24) | (argb & 0xFFFFFF);
    }
}
