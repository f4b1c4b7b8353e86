/*
 * Plays command scripts through the example host and checks the client's side from the printed
 * lines: the cast bar drawn each tick, its sounds, the hold reports it sends and the field-of-view
 * changes. Each case builds a Session from optional config text, keyed by client or server, and a
 * script, then reads the lines of single ticks or counts lines over the whole run. One case skips
 * the host and registers the client mod on a bus of its own to check where its layer lands.
 */
package dev.gallano.perfectcast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.gallano.perfectcast.client.PerfectCastClientMod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

import org.junit.jupiter.api.Test;

/** The client's jobs, played through the example host. */
class ClientJobsTest {
    /**
     * Defines and selects a 20-tick fire spell dealing 10.
     */
    private static final String FIRE = "spell fireball fire 20 10\n";
    /**
     * The hold payload is a single byte: 01 while held, 00 once let go.
     */
    private static final String HOLD = "packet to server immersive_casting:hold [01] HoldPacket[down=true]";
    private static final String LET_GO = "packet to server immersive_casting:hold [00] HoldPacket[down=false]";
    /**
     * The start of the bar frame's draw line; cases append its rectangle and tint.
     */
    private static final String FRAME = "  blit irons_spellbooks:textures/gui/icons.png uv 0,42 ";
    private static final String FIZZLE = "sound minecraft:block.fire.extinguish";
    /** Released early: cancelled on tick 6, pending until tick 9, then the fizzle. */
    private static final String EARLY = FIRE + "press cast\ntick 5\nrelease cast\ntick 12\n";

    @Test
    void clientSettingsSwitchMotionSoundsAndScreenKick() throws Exception {
        Session still = Session.play(Map.of("client", "motion = false"), EARLY);
        // With motion off the bar appears at full size at once, and no ending is animated.
        assertTrue(still.tick(1).contains(FRAME + "(133.0,150.0)-(187.0,171.0) tint 1.00,1.00,1.00,1.00"));
        // On tick 9, when the fizzle sounds, nothing at all is drawn.
        assertEquals(List.of(), draws(still, 9));
        assertTrue(still.tick(9).stream().anyMatch(line -> line.startsWith(FIZZLE)));
        // The screen kick needs motion.
        assertEquals(0, still.count("fov"));
        assertEquals(0, Session.play(Map.of("client", "screenKick = false"), EARLY).count("fov"));
        // Two scripts run back to back, and no sound line appears anywhere in the run.
        Session silent = Session.play(Map.of("client", "sounds = false"), FIRE + "press cast\ntick 17\n" + EARLY);
        assertEquals(0, silent.count("sound"));
    }

    @Test
    void holdReportingSendsEachEdgeOnTheNextTick() throws Exception {
        Session session = Session.play("press cast\ntick 2\nrelease cast\ntick 1\nclick quick\ntick 1\n"
                + "press use\ntick 1\nscreen open\ntick 1\nscreen close\ntick 1\nlogout\nlogin\ntick 1\n");
        // One list of packet lines per tick. Tick 1: the press. Tick 2: still held. Tick 3: the
        // release. Tick 4: both edges of the click. Tick 5: use pressed. Tick 6: screen opened.
        // Tick 7: screen closed with use still down. Tick 8: the fresh login with use still down.
        List<List<String>> sent = new ArrayList<>();
        for (int tick = 1; tick <= 8; tick++) {
            sent.add(session.tick(tick).stream().filter(line -> line.startsWith("packet")).toList());
        }
        // An open screen counts as released; logging out starts the next session from released.
        assertEquals(List.of(List.of(HOLD), List.of(), List.of(LET_GO), List.of(HOLD, LET_GO), List.of(HOLD),
                List.of(LET_GO), List.of(HOLD), List.of(HOLD)), sent);
    }

    @Test
    void castBarReplacesIronsBarWhileCharging() throws Exception {
        Session session = Session.play(FIRE + "press cast\ntick 17\n");
        // On tick 6 Iron's bar is hidden and the mod's bar is drawn in its place. Particle and fov
        // lines are dropped because they belong to the cast, not to the bar.
        assertEquals(List.of("hud irons_spellbooks:cast_bar hidden",
                FRAME + "(133.0,150.0)-(187.0,171.0) tint 1.00,1.00,1.00,1.00",
                "  quads position_tex irons_spellbooks:textures/gui/icons.png (133.0,150.0)-(151.2,171.0)"
                        + " tint 1.00,1.00,1.00,1.00",
                "  fill (175.0,156.0)-(182.0,165.0) #55FFC83A",
                "  fill (175.0,154.0)-(176.0,167.0) #FFFFC83A",
                "  quads position_color (150.2,156.0)-(151.7,165.0) #80FFFFFF"),
                session.tick(6).stream().filter(line -> !line.startsWith("particles") && !line.startsWith("fov")).toList());
        // Entering the window: one click, a flash and the lit window.
        assertEquals(1, session.count("sound minecraft:item.crossbow.loading_end"));
        // Tick 17 is the one where the cast enters the window. The click sounds once in the whole
        // run.
        assertTrue(session.tick(17).contains("sound minecraft:item.crossbow.loading_end volume 0.50 pitch 1.50 (at player)"));
        // The lit window is a fill ending in the colour FFF0B0; it appears on tick 17 but not on
        // tick 16.
        assertTrue(session.tick(17).stream().anyMatch(line -> line.startsWith("  fill") && line.endsWith("FFF0B0")));
        assertFalse(session.tick(16).stream().anyMatch(line -> line.endsWith("FFF0B0")));
    }

    @Test
    void castBarGoesAboveAllLayersWhenIronsIsMissing() {
        // Only the client mod is on this bus, and a hotbar layer is already placed above all.
        IEventBus modBus = BusBuilder.builder().build();
        new PerfectCastClientMod(modBus, new ModContainer(PerfectCast.MOD_ID));
        ResourceLocation hotbar = ResourceLocation.fromNamespaceAndPath("minecraft", "hotbar");
        RegisterGuiLayersEvent event = new RegisterGuiLayersEvent();
        event.registerAboveAll(hotbar, (graphics, deltaTracker) -> { });
        modBus.post(event);
        // With no Iron's cast bar to sit above, the mod's layer goes after everything already
        // registered.
        assertEquals(List.of(hotbar, ResourceLocation.fromNamespaceAndPath(PerfectCast.MOD_ID, "cast_bar_feel")),
                List.copyOf(event.getLayers().keySet()));
    }

    @Test
    void castBarEndsWithPulseBurstOrFizzle() throws Exception {
        // Run to the end: a pulse that fades out within 220 ms.
        Session done = Session.play(FIRE + "press cast\ntick 26\n");
        // At tick 22 the frame has grown by about 0.9 on each side, and its alpha is 0.77.
        assertTrue(done.tick(22).contains(FRAME + "(132.1,149.7)-(187.9,171.3) tint 1.00,1.00,1.00,0.77"));
        assertTrue(done.tick(25).stream().anyMatch(line -> line.startsWith(FRAME)));
        // By tick 26 the pulse has faded and nothing is drawn.
        assertEquals(List.of(), draws(done, 26));
        // A Perfect: the burst's gold rim once the PerfectPacket has arrived.
        Session perfect = Session.play(FIRE + "press cast\ntick 17\nrelease cast\ntick 2\n");
        // The outline first shows on tick 19, the tick the perfect packet reaches the client.
        assertTrue(perfect.tick(19).stream().anyMatch(line -> line.startsWith("  outline")));
        // An early stop holds for 150 ms, then fizzles red with one sound.
        Session early = Session.play(EARLY);
        // Tick 8 draws the same as tick 6, so the bar holds still between the cancel and the
        // fizzle.
        assertEquals(draws(early, 6), draws(early, 8));
        assertEquals(1, early.count(FIZZLE));
        assertTrue(early.tick(9).get(0).startsWith(FIZZLE));
        // At the fizzle the green and blue of the tint drop to 0.45, which turns the frame red.
        assertTrue(early.tick(9).contains(FRAME + "(133.0,150.0)-(187.0,171.0) tint 1.00,0.45,0.45,1.00"));
    }

    @Test
    void fovSqueezesWhileChargingAndPunchesOnPerfect() throws Exception {
        Session session = Session.play(FIRE + "press cast\ntick 17\nrelease cast\ntick 2\n");
        // Only changed modifiers are printed, so each entry here is one change.
        List<Float> fov = session.output.lines().filter(line -> line.startsWith("fov "))
                .map(line -> Float.parseFloat(line.substring(4))).toList();
        for (int i = 1; i < 16; i++) {
            // Each of the first 16 changes narrows the view further, but never below 0.95.
            assertTrue(fov.get(i) < fov.get(i - 1) && fov.get(i) >= 0.95f);
        }
        // On tick 19, when the perfect packet arrives, the modifier jumps above 1.
        assertTrue(session.tick(19).contains("fov 1.0898"));
    }

    /** The HUD draw calls of one tick. */
    private static List<String> draws(Session session, int tick) {
        // HUD draw lines are the ones indented by two spaces.
        return session.tick(tick).stream().filter(line -> line.startsWith("  ")).toList();
    }
}
