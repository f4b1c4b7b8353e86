package dev.gallano.perfectcast.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.gallano.perfectcast.PerfectCastConfig;

import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.player.ClientMagicData;

import net.minecraft.Util;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;

import org.joml.Matrix4f;

/**
 * The tactile layer over the cast bar: draws the bar itself (the cast-bar frame from icons.png, a
 * smoothly growing progress fill, and the Perfect window marked near the end of the bar), plays the
 * click when the window opens and the fizzle on a cancel, and squeezes the FOV slightly while
 * charging.
 *
 * <p>It draws while {@code takesOver} holds, i.e. while a long cast is charging.
 *
 * <p>Everything is client-only and cosmetic.
 */
public final class CastFeel {
    /**
     * Frame, fill row and window geometry below are pixel offsets into this 256x256 atlas.
     */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "textures/gui/icons.png");

    // The cast-bar source rect in icons.png.
    private static final int FRAME_W = 54;
    private static final int FRAME_H = 21;
    /**
     * The fill spans x+5 to x+49 inside the 54px frame; ROW_TOP to ROW_BOTTOM is the 9px row the
     * window slab and overlays cover.
     */
    private static final int FILL_LEFT = 5;
    private static final int FILL_W = 44;
    private static final int ROW_TOP = 6;
    private static final int ROW_BOTTOM = 15;

    private static final int ZONE_RGB = 0xFFC83A;
    private static final int FLASH_RGB = 0xFFF0B0;
    private static final int GOLD_RGB = 0xFFC83A; // the success cue on the burst
    private static final int GOLD_FLASH_RGB = 0xFFF0B0;
    private static final int SUCCESS_RGB = 0xFFFFFF; // a Perfect Cast bleaches the zone white-hot

    /**
     * All durations are wall-clock milliseconds from Util.getMillis, so animations keep their
     * speed at any frame or tick rate.
     */
    private static final long INTRO_MS = 140;   // the bar pushes out of depth into place
    private static final long ZONE_POP_MS = 240;
    private static final long ZONE_FLASH_MS = 220;
    private static final long DONE_MS = 220;    // a plain finish: quick pulse and fade
    private static final long PERFECT_MS = 560; // a Perfect Cast gets a longer, louder exit
    private static final long CANCEL_MS = 320;
    private static final long PENDING_MS = 150; // hold before an early stop is treated as a cancel

    /**
     * Previous frame's casting state; a change between frames marks a cast starting or ending.
     */
    private static boolean wasCasting;

    // How a finished cast is shown. A cast that stopped early is held on PENDING for a moment before
    // it is treated as a CANCEL, since a Perfect result may still be on its way.
    private enum End { DONE, PERFECT, CANCEL, PENDING }

    /**
     * -1 means unset: settle() treats a negative start as long finished, and renderEnding runs
     * only while endedAt >= 0.
     */
    private static long startedAt = -1;
    private static long endedAt = -1;
    private static long zoneEnteredAt = -1;
    private static long perfectAt = -1;
    private static boolean wasInWindow;
    private static boolean fizzled;

    // The last bar state seen while charging, so a resolving bar keeps showing where it stopped.
    // seenRemaining also decides whether the cast ran to the end or stopped early.
    private static int seenRemaining;
    private static float seenProgress;
    private static float seenZoneFrac;

    /**
     * Fraction of FOV currently removed, followed smoothly toward its target; fovStamp 0 means
     * there is no previous FOV frame to measure from.
     */
    private static float squeeze;
    private static long fovStamp;

    private CastFeel() {}

    /** A Perfect Cast just happened; timestamps it for the ending animation and the FOV punch. */
    public static void onPerfect() {
        // Same clock as render and onFov, so comparisons against endedAt and now line up.
        perfectAt = Util.getMillis();
    }

    /** Whether we own the cast bar: true while a long cast is charging. */
    static boolean takesOver() {
        return isCastingLong();
    }

    /** The one gate every feel hook agrees on: a charging long-cast with mod support on. */
    private static boolean isCastingLong() {
        // The duration check also keeps total nonzero for the divisions in render.
        return PerfectCastConfig.enabled()
                && ClientMagicData.isCasting()
                && ClientMagicData.getCastType() == CastType.LONG
                && ClientMagicData.getCastDuration() > 0;
    }

    /**
     * Draws the bar: the live frame while charging, or the resolution beat for a few hundred
     * milliseconds after the cast stops; then nothing at all.
     */
    static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        // Dropping the ending here means a cast that stops with no player or while spectating
        // shows no resolution beat afterwards.
        if (mc.player == null || mc.player.isSpectator()) {
            wasCasting = false;
            endedAt = -1;
            return;
        }
        boolean motion = PerfectCastClientConfig.motion();
        long now = Util.getMillis();
        boolean casting = isCastingLong();

        if (casting) {
            int total = ClientMagicData.getCastDuration();
            int remaining = ClientMagicData.getCastDurationRemaining();
            int window = PerfectCastConfig.windowTicks(total);

            // First charging frame: clear every per-cast stamp so the window cue and the fizzle
            // can fire again for this cast.
            if (!wasCasting) {
                startedAt = now;
                endedAt = -1;
                zoneEnteredAt = -1;
                fizzled = false;
                wasInWindow = false;
            }
            // The partial tick advances the fill between ticks. Example: total 40, remaining 10,
            // partial 0.5 gives 30.5 / 40 = 0.7625.
            float partial = deltaTracker.getGameTimeDeltaPartialTick(true);
            float progress = CastMotion.clamp01((total - remaining + partial) / (float) total);
            // Remaining 0 is excluded. With an 8-tick window the window is lit for remaining 8
            // down to 1.
            boolean inWindow = remaining > 0 && remaining <= window;

            // Entry edge only, so the click plays once per cast although this runs every frame.
            if (inWindow && !wasInWindow) {
                zoneEnteredAt = now;
                play(mc, SoundEvents.CROSSBOW_LOADING_END, 0.5f, 1.5f);
            }
            wasInWindow = inWindow;
            seenRemaining = remaining;
            seenProgress = progress;
            // Window width as a fraction of the bar, e.g. 8 / 40 = 0.2.
            seenZoneFrac = window / (float) total;

            float intro = CastMotion.settle(startedAt, now, INTRO_MS, motion);
            // A 0.08 scale overshoot on entering the window, easing back to 0 over 240 ms.
            float pop = zoneEnteredAt >= 0
                    ? 0.08f * (1 - CastMotion.settle(zoneEnteredAt, now, ZONE_POP_MS, motion))
                    : 0;
            float flash = zoneEnteredAt >= 0 && motion
                    ? 0.40f * (1 - CastMotion.settle(zoneEnteredAt, now, ZONE_FLASH_MS, true))
                    : 0;
            // The intro grows the scale from 0.88 to 1.0 over 140 ms; with motion off settle
            // returns 1 and alpha is 1, so the bar appears at full size at once.
            draw(graphics, progress, seenZoneFrac, inWindow,
                    CastMotion.lerp(0.88f, 1.0f, intro) + pop, motion ? intro : 1.0f, 0f, false,
                    flash, 0f, -1, now);
        } else {
            // endedAt is stamped only on the falling edge, so the ending clock starts once per
            // cast.
            if (wasCasting) endedAt = now;
            if (endedAt >= 0) renderEnding(graphics, mc, now, motion);
        }
        wasCasting = casting;
    }

    /** The few frames after charging stops, choosing a verdict; see {@link End}. */
    private static void renderEnding(GuiGraphics graphics, Minecraft mc, long now, boolean motion) {
        // A Perfect landing around the end wins any verdict.
        End kind;
        long since = now - endedAt;
        // A Perfect stamped up to 400 ms before the stop, or any time after it, wins. Otherwise a
        // last seen remaining of 0 or 1 counts as running to the end; anything more is held on
        // PENDING for 150 ms, then becomes a CANCEL.
        if (perfectAt >= endedAt - 400) kind = End.PERFECT;
        else if (seenRemaining <= 1)    kind = End.DONE;
        else if (since < PENDING_MS)    kind = End.PENDING;
        else                            kind = End.CANCEL;

        switch (kind) {
            case DONE:
                float donePhase = CastMotion.clamp01(since / (float) DONE_MS);
                // Resetting endedAt to -1 stops further ending frames; with motion off this finish
                // is not drawn at all.
                if (donePhase >= 1 || !motion) { endedAt = -1; return; }
                // The fill tops out while the bar pulses and fades.
                float doneFill = CastMotion.lerp(seenProgress, 1.0f, CastMotion.settle(endedAt, now, 80, true));
                draw(graphics, doneFill, seenZoneFrac, false,
                        1.0f + 0.05f * CastMotion.hump(donePhase), 1 - donePhase, 0f, false, 0f, 0f, -1, now);
                return;

            case PERFECT:
                // PERFECT is timed from perfectAt, not endedAt, so a Perfect arriving during
                // PENDING still gets its full 560 ms exit.
                long age = now - perfectAt;
                float phase = CastMotion.clamp01(age / (float) PERFECT_MS);
                if (phase >= 1 || !motion) { endedAt = -1; return; }
                float fill = CastMotion.lerp(seenProgress, 1.0f, CastMotion.settle(perfectAt, now, 120, true));
                // The scale bump peaks at 1.14 at 130 ms and is back to 1 at 260 ms.
                float pulse = 1.0f + 0.14f * CastMotion.hump(CastMotion.clamp01(age / 260f));
                // Full opacity for the first 60% (336 ms), then linear down to 0 at 560 ms.
                float fade = phase < 0.6f ? 1.0f : 1.0f - (phase - 0.6f) / 0.4f;
                // easeOutCubic clamps its input, so the flash is 0 from 380 ms on.
                float burstFlash = 0.85f * (1 - CastMotion.easeOutCubic(age / 380f));
                float gold = CastMotion.settle(perfectAt, now, 120, true);
                draw(graphics, fill, seenZoneFrac, true, pulse, fade, 0f, false, burstFlash, gold, age, now);
                return;

            case CANCEL:
                // CANCEL is only reached once since >= 150, so the fizzle clock starts at 0.
                long fizzleAge = since - PENDING_MS;
                float fizPhase = CastMotion.clamp01(fizzleAge / (float) CANCEL_MS);
                // The sound comes before the motion check, so it plays even when nothing is drawn;
                // fizzled keeps it to once per cast.
                if (!fizzled) {
                    fizzled = true;
                    play(mc, SoundEvents.FIRE_EXTINGUISH, 0.3f, 1.5f);
                }
                if (fizPhase >= 1 || !motion) { endedAt = -1; return; }
                // About a 70 ms swing period (2π / 0.09), with the 3px amplitude shrinking to 0 as
                // the fade completes.
                float shake = (float) Math.sin(fizzleAge * 0.09) * 3 * (1 - fizPhase);
                draw(graphics, seenProgress, seenZoneFrac, false, 1.0f, 1 - fizPhase, shake, true, 0f, 0f, -1, now);
                return;

            case PENDING:
                // Hold frame while the verdict may still arrive.
                draw(graphics, seenProgress, seenZoneFrac, false, 1.0f, 1.0f, 0f, false, 0f, 0f, -1, now);
                return;
        }
    }

    /**
     * Draws one frame. The parameters are independent effects, composed rather than folded into one
     * mode concept.
     *
     * @param fill       bar fill fraction
     * @param zoneFrac   Perfect-window width as a fraction of the bar
     * @param inWindow   whether {@code fill} is inside the Perfect window
     * @param scale      push-in scale about the bar's center
     * @param alpha      overall opacity
     * @param shakeX     horizontal jiggle (fizzle)
     * @param red        tint the frame red (fizzle)
     * @param flash      0..1 bright-frame overlay (window-entry flash / the Perfect burst)
     * @param goldMix    0 = zone gold, 1 = the Perfect burst's white-hot
     * @param burstAge   millis since the Perfect, or -1 when there is none
     * @param now        current wall clock, for the steady pulses
     */
    private static void draw(GuiGraphics g, float fill, float zoneFrac, boolean inWindow, float scale,
                     float alpha, float shakeX, boolean red, float flash, float goldMix,
                     long burstAge, long now) {
        // Returns before pushPose, so a skipped frame leaves the pose stack untouched.
        if (alpha <= 0.01f) return;
        int x = g.guiWidth() / 2 - FRAME_W / 2;
        // Centered horizontally, with the top edge an eighth of the screen height below the
        // middle.
        int y = g.guiHeight() / 2 + g.guiHeight() / 8;
        float cx = x + FRAME_W / 2f;
        float cy = y + FRAME_H / 2f;
        PoseStack pose = g.pose();
        // Scales about the bar's center; shakeX moves only the pivot, which shifts the whole bar
        // sideways.
        pose.pushPose();
        pose.translate(cx + shakeX, cy, 0);
        pose.scale(scale, scale, 1);
        pose.translate(-cx, -cy, 0);
        RenderSystem.enableBlend();

        // Frame, tinted red while fizzling.
        g.setColor(1.0f, red ? 0.45f : 1.0f, red ? 0.45f : 1.0f, alpha);
        // The frame source sits at (0, 42) in the atlas and the bright fill row at (0, 63).
        g.blit(TEXTURE, x, y, 0f, 42f, FRAME_W, FRAME_H, 256, 256);
        // The fill, smooth: the bright row clipped to the progress rect, but with real-valued
        // coordinates so it grows fractionally instead of in whole pixels.
        blitSmooth(g, x, y, 0f, 63f, FILL_LEFT + FILL_W * fill, FRAME_H);
        // Resets the shader tint so the fills below and the rest of the HUD are not tinted or
        // faded.
        g.setColor(1.0f, 1.0f, 1.0f, 1.0f);

        // The Perfect window: a slab at the right end of the fill, at least 3px wide, that pulses
        // brighter while the charge is inside it.
        int zoneRightEdge = x + FILL_LEFT + FILL_W;
        // Example: zoneFrac 0.2 puts the left edge at x + 5 + round(44 × 0.8) = x + 40, 9px wide.
        // The min keeps at least 3px when the window is tiny.
        int zoneLeftEdge = Math.min(
                x + FILL_LEFT + Math.round(FILL_W * (1f - zoneFrac)),
                zoneRightEdge - 3);
        // Shared 0..1 pulse with a period of about 524 ms (2π / 0.012).
        float pulse = 0.5f + 0.5f * (float) Math.sin(now * 0.012);
        // Inside the window the slab breathes between alpha 0x90 and 0xE0; outside it sits at
        // 0x55.
        int zoneA = inWindow ? Math.round(CastMotion.lerp(0x90, 0xE0, pulse)) : 0x55;
        // Lerping toward SUCCESS_RGB white-hots the window on a Perfect.
        int zoneRgb = CastMotion.lerpRgb(ZONE_RGB, SUCCESS_RGB, goldMix * 0.75f);
        g.fill(zoneLeftEdge, y + ROW_TOP, zoneRightEdge, y + ROW_BOTTOM, CastMotion.fade((zoneA << 24) | zoneRgb, alpha));
        // A 1px wall at the window's left edge, overhanging the row by 2px; white while inside.
        g.fill(zoneLeftEdge, y + ROW_TOP - 2, zoneLeftEdge + 1, y + ROW_BOTTOM + 2,
                CastMotion.fade(inWindow ? 0xFFFFFFFF : 0xFF000000 | zoneRgb, alpha));

        float fillW = FILL_W * fill;
        float fillRightEdge = x + FILL_LEFT + fillW;
        if (inWindow) {
            fillSmooth(g, x + FILL_LEFT, y + ROW_TOP, fillRightEdge, y + ROW_BOTTOM,
                    CastMotion.fade((((int) (0x38 * pulse)) << 24) | 0xFFFFFF, alpha));
        }
        // Bright leading edge where the charge is; smooth because a thin column is the worst case
        // for whole-pixel quantization.
        if (fill > 0.01f && fill < 0.995f) {
            // Spans from 1px behind to 0.5px past the fill end; skipped near empty and near full.
            fillSmooth(g, fillRightEdge - 1, y + ROW_TOP, fillRightEdge + 0.5f, y + ROW_BOTTOM,
                    CastMotion.fade(0x80FFFFFF, alpha));
        }
        if (flash > 0) {
            g.fill(x + 3, y + 4, x + FRAME_W - 3, y + FRAME_H - 4,
                    CastMotion.fade((0xFF << 24) | CastMotion.lerpRgb(FLASH_RGB, GOLD_FLASH_RGB, goldMix), flash * alpha));
        }
        pose.popPose();
        // Drawn after popPose, so the sparks, rim and star ignore the bar's scale and shake.
        if (burstAge >= 0) drawBurst(g, x, y, cx, cy, burstAge);
    }

    /** The Perfect: a spray of sparks, a gold rim opening outward, and a star that rises and fades. */
    private static void drawBurst(GuiGraphics g, int x, int y, float cx, float cy, long age) {
        float p = CastMotion.clamp01(age / 520f);

        // A spray of sparks off the end of the fill, drawn after the bar transform is popped.
        // Sparks fly outward on scattered angles, decelerating, and fade out.
        float fx = x + FILL_LEFT + FILL_W - 4;
        float fy = y + FRAME_H / 2f;
        // Quadratic fade: still 0.75 halfway through.
        float burstFade = 1 - p * p;
        float e = CastMotion.easeOutCubic(p);
        for (int i = 0; i < 18; i++) {
            // The i % 3 offset breaks the even 20° spacing.
            double angle = (i / 18.0) * Math.PI * 2 + 0.4 * (i % 3); // scattered, not a clean ring
            // Distances run from 18 up to 18 + 10 × 2.3 = 41px at full spread; i = 1 lands at 18 +
            // 7 × 2.3 = 34.1px.
            float distance = (18 + (i * 7 % 11) * 2.3f) * e;
            int bx = Math.round(fx + (float) Math.cos(angle) * distance);
            // Squashed vertically a touch.
            int by = Math.round(fy + (float) Math.sin(angle) * distance * 0.8f);
            int s = (i % 3 == 0) ? 2 : 1;
            int color = (i % 2 == 0) ? GOLD_FLASH_RGB : GOLD_RGB;
            g.fill(bx, by, bx + s, by + s, CastMotion.fade(0xFF000000 | color, burstFade));
        }

        // The gold rim blooms past the bar outline and fades as it opens.
        float inflate = CastMotion.lerp(27f, 43f, e);
        float rimYSize = CastMotion.lerp(10.5f, 19.5f, e);
        g.renderOutline(Math.round(cx - inflate), Math.round(cy - rimYSize), Math.round(inflate * 2), Math.round(rimYSize * 2),
                CastMotion.fade(0xFF000000 | GOLD_RGB, 0.75f * (1 - e)));

        // The star rises above the end of the fill.
        float rise = 12f * e;
        // The star starts 5px above the frame and climbs 12px more.
        drawStar(g, Math.round(fx), y - 5 - Math.round(rise), age);
    }

    /** A four-point gold spark that swells then fades. */
    private static void drawStar(GuiGraphics g, int cx, int cy, long age) {
        // Arm length swells from 2 to 4px, peaking at 100 ms and back by 200 ms.
        float life = CastMotion.hump(CastMotion.clamp01(age / 200f));
        // Fully opaque until 220 ms, then gone by 520 ms.
        float alpha = 1 - CastMotion.clamp01((age - 220L) / 300f);
        if (alpha <= 0.02f) return;
        int r = 2 + Math.round(2 * life);
        int gold = CastMotion.fade(0xFF000000 | GOLD_RGB, alpha);
        g.fill(cx, cy - r, cx + 1, cy + r + 1, gold);
        g.fill(cx - r, cy, cx + r + 1, cy + 1, gold);
        g.fill(cx - 1, cy - 1, cx + 2, cy + 2, CastMotion.fade(0xFF000000 | GOLD_FLASH_RGB, alpha));
        g.fill(cx - r / 2 - 1, cy - r / 2 - 1, cx - r / 2, cy - r / 2, gold); // tiny corner points
        g.fill(cx + r / 2 + 1, cy - r / 2 - 1, cx + r / 2 + 2, cy - r / 2, gold);
        g.fill(cx - r / 2 - 1, cy + r / 2 + 1, cx - r / 2, cy + r / 2 + 2, gold);
        g.fill(cx + r / 2 + 1, cy + r / 2 + 1, cx + r / 2 + 2, cy + r / 2 + 2, gold);
    }

    /**
     * {@code g.blit(TEXTURE, x, y, u, v, w, h, 256, 256)} with real-valued coordinates on every
     * edge, so fractional widths sample a partial source pixel: that is the fill rising by fraction.
     */
    private static void blitSmooth(GuiGraphics g, float x, float y, float u, float v, float w, float h) {
        if (w <= 0) return;
        Matrix4f m = g.pose().last().pose();
        // UVs are normalized over the 256px atlas; a fractional w samples part of the next source
        // pixel instead of snapping.
        float u0 = u / 256f, u1 = (u + w) / 256f;
        float v0 = v / 256f, v1 = (v + h) / 256f;
        RenderSystem.setShaderTexture(0, TEXTURE);
        // The tint comes from the shader color, which draw sets before this call and resets after.
        RenderSystem.setShader(GameRenderer::getPositionTexShader); // tinted by g's shader color
        BufferBuilder buf = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        buf.addVertex(m, x, y + h, 0).setUv(u0, v1);
        buf.addVertex(m, x + w, y + h, 0).setUv(u1, v1);
        buf.addVertex(m, x + w, y, 0).setUv(u1, v0);
        buf.addVertex(m, x, y, 0).setUv(u0, v0);
        BufferUploader.drawWithShader(buf.buildOrThrow());
    }

    /** {@code g.fill} over real-valued bounds, on the vanilla position-color shader. */
    private static void fillSmooth(GuiGraphics g, float x0, float y0, float x1, float y1, int argb) {
        // An empty or inverted rect draws nothing, e.g. the window wash at fill 0.
        if (x1 <= x0 || y1 <= y0) return;
        Matrix4f m = g.pose().last().pose();
        RenderSystem.enableBlend();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        BufferBuilder buf = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        buf.addVertex(m, x0, y1, 0).setColor(argb);
        buf.addVertex(m, x1, y1, 0).setColor(argb);
        buf.addVertex(m, x1, y0, 0).setColor(argb);
        buf.addVertex(m, x0, y0, 0).setColor(argb);
        BufferUploader.drawWithShader(buf.buildOrThrow());
    }

    private static void play(Minecraft mc, Holder<SoundEvent> sound, float volume, float pitch) {
        // Unwraps the registry holder so both overloads share one gate.
        play(mc, sound.value(), volume, pitch);
    }

    private static void play(Minecraft mc, SoundEvent sound, float volume, float pitch) {
        // Silent with no player or with sounds off in the client config.
        if (mc.player == null || !PerfectCastClientConfig.sounds()) return;
        mc.player.playSound(sound, volume, pitch);
    }

    // --- FOV ---------------------------------------------------------------------------------

    /**
     * Eases the FOV inward as the cast charges (up to 5%) and punches it outward on a Perfect. The
     * change multiplies the current modifier rather than replacing it, so it composes with other
     * FOV modifiers.
     */
    static void onFov(ComputeFovModifierEvent event) {
        // Clearing state means re-enabling starts from no squeeze and a fresh frame stamp.
        if (!PerfectCastClientConfig.screenKick()) {
            squeeze = 0;
            fovStamp = 0;
            return;
        }
        long now = Util.getMillis();
        // The first frame after a reset gets dt 0; a gap is capped at 100 ms so a hitch cannot
        // snap the squeeze.
        float dt = fovStamp == 0 ? 0 : Math.min(100f, now - fovStamp);
        fovStamp = now;

        float completion = isCastingLong() ? ClientMagicData.getCastCompletionPercent() : 0f;
        // Example: completion 0.5 gives 0.0125, completion 1 gives 0.05. At a 16 ms frame the
        // follow closes about 16% of the gap.
        float target = 0.05f * completion * completion; // eased in: the tail accelerates
        // Frame-rate independent first-order follow (~90ms time constant).
        squeeze += (target - squeeze) * (1 - (float) Math.exp(-dt / 90.0f));

        float punch = 0;
        // perfectAt > 0 skips the initial -1; the punch widens FOV by up to 10% and eases out over
        // 300 ms.
        if (perfectAt > 0 && now - perfectAt < 300) {
            punch = 0.10f * (1 - CastMotion.easeOutCubic((now - perfectAt) / 300f));
        }
        // Multiplies the incoming value: full squeeze with no punch leaves 0.95 of it.
        event.setNewFovModifier(event.getNewFovModifier() * (1 - squeeze + punch));
    }
}
