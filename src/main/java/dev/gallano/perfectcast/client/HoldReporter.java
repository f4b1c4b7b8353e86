package dev.gallano.perfectcast.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.gallano.perfectcast.HoldPacket;
import dev.gallano.perfectcast.PerfectCast;

import io.redspace.ironsspellbooks.player.ExtendedKeyMapping;
import io.redspace.ironsspellbooks.player.KeyMappings;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Reports the cast input's hold state to the server, once per tick on each edge.
 *
 * <p>A press and release inside one client tick is invisible to a tick-edge detector. So a cast
 * input press seen by the raw key/mouse events, while the input is up both now and at the last
 * tick, is reported as a press followed by a release.
 *
 * <p>Any cast input counts: the spellbook cast key, the use key, and the quick-cast keys.
 */
final class HoldReporter {
    private static boolean lastDown;
    private static boolean pressSeen;

    private HoldReporter() {}

    static void onKeyboard(int key, int scanCode, int action) {
        // Only the initial press counts; repeats and releases are left to the isDown check in
        // tick().
        if (action == InputConstants.PRESS) {
            notePress(InputConstants.getKey(key, scanCode));
        }
    }

    static void onMouse(int button, int action) {
        if (action == InputConstants.PRESS) {
            notePress(InputConstants.Type.MOUSE.getOrCreate(button));
        }
    }

    private static void notePress(InputConstants.Key key) {
        // Presses made while a screen is open don't count, matching the gate in tick().
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.screen == null && matchesCastInput(mc, key)) {
            pressSeen = true;
        }
    }

    /** Once per tick: sends the hold edges, or a press+release for a click between ticks. */
    static void tick() {
        Minecraft mc = Minecraft.getInstance();
        // An open screen counts as released, so opening a menu mid-cast reports a release.
        boolean down = mc.player != null && mc.screen == null && anyCastInputDown(mc);
        boolean clicked = pressSeen;
        // Cleared every tick, so a press is only counted for the tick it happened in.
        pressSeen = false;

        // A key still down, or down last tick, is handled by the edge check below; only a click
        // wholly between two ticks takes this path.
        if (clicked && !down && !lastDown) {
            // The click opened and closed entirely between ticks. Send both edges in order.
            PerfectCast.LOGGER.debug("input: sub-tick click -> press+release");
            PacketDistributor.sendToServer(new HoldPacket(true));
            PacketDistributor.sendToServer(new HoldPacket(false));
            // lastDown stays false, which still matches down, so the next tick sees no stale edge.
            return;
        }
        if (down != lastDown) {
            // Updated before sending, so each edge goes out once.
            lastDown = down;
            PerfectCast.LOGGER.debug("input: cast input {}", down ? "DOWN" : "UP");
            PacketDistributor.sendToServer(new HoldPacket(down));
        }
    }

    static void reset() {
        // The next tick compares against up, so an input held across the reset is reported as a
        // fresh press.
        lastDown = false;
        pressSeen = false;
    }

    /** Whether any cast input is currently held. */
    private static boolean anyCastInputDown(Minecraft mc) {
        if (KeyMappings.SPELLBOOK_CAST_ACTIVE_KEYMAP.isDown() || mc.options.keyUse.isDown()) return true;
        for (ExtendedKeyMapping mapping : KeyMappings.QUICK_CAST_MAPPINGS) {
            if (mapping.isDown()) return true;
        }
        return false;
    }

    private static boolean matchesCastInput(Minecraft mc, InputConstants.Key key) {
        if (isCastMapping(KeyMappings.SPELLBOOK_CAST_ACTIVE_KEYMAP, key) || isCastMapping(mc.options.keyUse, key)) {
            return true;
        }
        for (ExtendedKeyMapping mapping : KeyMappings.QUICK_CAST_MAPPINGS) {
            if (isCastMapping(mapping, key)) return true;
        }
        return false;
    }

    // Modifier- and context-aware match, so a mapping that is not active cannot report a click.
    private static boolean isCastMapping(KeyMapping mapping, InputConstants.Key key) {
        return mapping.isActiveAndMatches(key);
    }
}
