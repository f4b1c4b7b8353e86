/*
 * Plays scripts through the example host and reads the server's decisions from the output: whether
 * a released cast is cancelled, made perfect or left alone, how much lag is allowed, the swirl and
 * burst particles and sounds, the damage bonus, and what is forgotten at logout and stop. Timing
 * comes from the tick counts in each script and, where set, the ping, which delays every packet by
 * ping / 100 ticks.
 */
package dev.gallano.perfectcast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** The server's jobs, played through the example host. */
class ServerJobsTest {
    private static final String FIRE = "spell fireball fire 20 10\n";
    /** A spellbook cast released so that the server sees the release with 4 ticks left. */
    private static final String KEY_RELEASE_AT_4 = FIRE + "press cast\ntick 15\nrelease cast\ntick 2\n";

    @Test
    void serverSettingsChangeTheWindowAndTurnTheMechanicOff() throws Exception {
        // With the default window of 3, a release seen with 4 ticks left is too early and cancels.
        assertTrue(Session.play(KEY_RELEASE_AT_4).output.contains("cast cancelled fireball"));
        // A 5-tick window takes the same release as perfect, and the client is told with an empty
        // perfect packet.
        Session wider = Session.play(Map.of("server", "perfectWindowTicks = 5"), KEY_RELEASE_AT_4);
        assertTrue(wider.output.contains("spell cast fireball"));
        assertTrue(wider.output.contains("packet to client immersive_casting:perfect [] PerfectPacket[]"));

        // Five more ticks let the cast run out. With the mechanic off there is no swirl, Iron's
        // bar stays shown, and the early release does not cancel.
        Session off = Session.play(Map.of("server", "enabled = false"), KEY_RELEASE_AT_4 + "tick 5\n");
        assertEquals(0, off.count("particles"));
        assertEquals(0, off.count("hud irons_spellbooks:cast_bar hidden"));
        assertTrue(off.output.contains("cast completed fireball"));
        assertFalse(off.output.contains("cast cancelled"));
    }

    @Test
    void scrollReleasedInTheWindowIsPerfectBeforeIronsListenerSeesIt() throws Exception {
        Session session = Session.play(FIRE + "press use\ntick 17\nrelease use\ntick 2\n");
        // The release of use reaches the server on tick 18.
        assertTrue(session.tick(18).contains("packet to server release use item"));
        assertFalse(session.output.contains("cast cancelled"));
        // The perfect resolves the scroll cast: gold dust, damage 12.50 from a base of 10, then
        // one scroll used, and no cancel line.
        assertTrue(session.output.contains("spell cast fireball from SCROLL\n"
                + "particles crit x10\nparticles dust(1.00,0.82,0.25 x1.1) x8\n"
                + "damage 12.50 to target_dummy from fireball\nscroll used up, 15 left\ncast completed fireball"));
    }

    @Test
    void keyReleasedOnTheTickIsPerfectWithHalfThePingAllowed() throws Exception {
        // 150 ms ping: the release arrives a tick later, with 4 left, inside the window of 3 widened by 1 tick of lag.
        String lagged = FIRE + "ping 150\npress cast\ntick 14\nrelease cast\ntick 3\n";
        assertTrue(Session.play(lagged).tick(16).contains("spell cast fireball from SPELLBOOK"));
        // One tick earlier it arrives with 5 left, past the widened window.
        assertTrue(Session.play(lagged.replace("tick 14", "tick 13")).output.contains("cast cancelled fireball"));
    }

    @Test
    void lagAllowanceIsCappedAtThreeTicks() throws Exception {
        // 500 ms ping is 5 ticks of lag, capped at 3; a 10-tick window then takes the release at 13 left, not 14.
        String capped = "spell slow fire 40 10\nping 500\npress cast\ntick %d\nrelease cast\ntick 9\n";
        Map<String, String> window10 = Map.of("server", "perfectWindowTicks = 10");
        assertTrue(Session.play(window10, String.format(capped, 21)).output.contains("spell cast slow"));
        assertTrue(Session.play(window10, String.format(capped, 20)).output.contains("cast cancelled slow"));
    }

    @Test
    void pressGraceAndLatePressDecideEnforcement() throws Exception {
        // A tap between ticks arrives as press then release: the recent press enforces the cast.
        assertTrue(Session.play(FIRE + "click cast\ntick 1\n").tick(1).contains("cast cancelled fireball"));
        // The press arrives 6 ticks after the cast started: still enforced; 7 ticks: left alone.
        String late = FIRE + "ping %d\npress cast\ntick 6\nrelease cast\ntick 20\n";
        assertTrue(Session.play(String.format(late, 600)).output.contains("cast cancelled fireball"));
        // Left alone, the cast also runs to completion despite the early release.
        Session unenforced = Session.play(String.format(late, 700));
        assertFalse(unenforced.output.contains("cast cancelled"));
        assertTrue(unenforced.output.contains("cast completed fireball"));
    }

    @Test
    void earlyReleaseCancels() throws Exception {
        Session key = Session.play(FIRE + "press cast\ntick 5\nrelease cast\ntick 1\n");
        // The key release reaches the server in tick 6 and cancels at once.
        assertTrue(key.tick(6).contains("cast cancelled fireball"));
        // A scroll's Stop outside the window goes through to Iron's listener, which cancels.
        Session scroll = Session.play(FIRE + "press use\ntick 5\nrelease use\ntick 1\n");
        assertTrue(scroll.tick(6).contains("cast cancelled fireball"));
        // A cancelled scroll cast keeps its scroll.
        assertFalse(scroll.output.contains("scroll used up"));
    }

    @Test
    void scrollHeldPastTheEndIsFinishedAfterThreeTicks() throws Exception {
        Session session = Session.play(FIRE + "press use\ntick 22\n");
        // Held past the 20-tick end, the cast is not completed at tick 21 but at tick 22, using up
        // a scroll. No perfect packet is sent because nothing was released in the window.
        assertFalse(session.tick(21).contains("cast completed fireball"));
        assertTrue(session.tick(22).contains("scroll used up, 15 left"));
        assertTrue(session.tick(22).contains("cast completed fireball"));
        assertFalse(session.output.contains("PerfectPacket"));
    }

    @Test
    void chargeSwirlGrowsToThreeArmsInTheWindow() throws Exception {
        // An ice spell, so the swirl shows as snowflake particles with the ice dust.
        Session session = Session.play("spell frost ice 20 4\npress use\ntick 17\n");
        long[] arms = new long[18];
        for (int tick = 1; tick <= 17; tick++) {
            arms[tick] = session.tick(tick).stream().filter("particles snowflake x1"::equals).count();
        }
        // One arm through tick 9, two from tick 10, and three by tick 17 when the window opens.
        assertEquals(1, arms[1]);
        assertEquals(1, arms[9]);
        assertEquals(2, arms[10]);
        assertEquals(3, arms[17]);
        // 0.60,0.85,1.00 is the ice entry of the host's school colours.
        assertTrue(session.tick(2).contains("particles dust(0.60,0.85,1.00 x0.8) x1"));
    }

    @Test
    void perfectFeedbackBurstsSoundsAndTellsTheClient() throws Exception {
        Session session = Session.play(FIRE + "press cast\ntick 17\nrelease cast\ntick 2\n");
        // Tick 18's lines joined into one block, so consecutive lines can be matched together.
        String burst = String.join("\n", session.tick(18));
        assertTrue(burst.contains("cast completed fireball\nparticles flame x26\n"
                + "particles dust(1.00,0.40,0.00 x1.2) x24\nparticles dust(1.00,0.82,0.25 x1.1) x14\n"));
        // Twenty crit particles, each with a count of 0.
        assertEquals(20, session.tick(18).stream().filter("particles crit x0"::equals).count());
        assertTrue(burst.contains("sound minecraft:entity.player.attack.crit PLAYERS volume 0.80 pitch 1.25\n"
                + "sound minecraft:entity.firework_rocket.blast PLAYERS volume 0.45 pitch 1.40"));
        // Sent during tick 18, the packet reaches the client a tick later.
        assertTrue(session.tick(19).contains("packet to client immersive_casting:perfect [] PerfectPacket[]"));
        // Only a scroll cast uses up a scroll.
        assertFalse(session.output.contains("scroll used up"));
    }

    @Test
    void damageBonusStaysOnThePerfectSpellUntilItExpires() throws Exception {
        String perfect = FIRE + "press cast\ntick 17\nrelease cast\ntick 1\n";
        Session session = Session.play(Map.of("server", "bonusDurationTicks = 20\ndamageBonus = 0.5"),
                perfect + "spell frost ice 10 4\nhit fireball\nhit frost\ntick 20\nhit fireball\ntick 1\nhit fireball\n");
        // The perfect cast's own hit, the hit right after it and the hit 20 ticks later each deal
        // 10 × 1.5 = 15. Frost gets no bonus, and one tick later the bonus has expired, so
        // fireball is back to its base 10.
        assertEquals(3, session.count("damage 15.00 to target_dummy from fireball"));
        assertTrue(session.output.contains("damage 4.00 to target_dummy from frost"));
        assertTrue(session.output.endsWith("damage 10.00 to target_dummy from fireball\n"));
        // A fresh cast of any spell supersedes the bonus.
        Session fresh = Session.play(perfect + "spell frost ice 2 4\npress quick\ntick 4\nhit fireball\n");
        assertTrue(fresh.output.contains("cast completed frost"));
        assertTrue(fresh.output.endsWith("damage 10.00 to target_dummy from fireball\n"));
    }

    @Test
    void logoutForgetsThePlayerAndStopClearsEverything() throws Exception {
        String perfect = FIRE + "press use\ntick 17\nrelease use\ntick 1\n";
        Session relogged = Session.play(perfect + "logout\nlogin\nhit\n");
        // After relogging, the bonus from the perfect is gone.
        assertTrue(relogged.output.endsWith("damage 10.00 to target_dummy from fireball\n"));

        Session stopped = Session.play(perfect + "press cast\ntick 1\nstop\n");
        // The session's own class loader holds its copy of PerfectCastEvents, so the static maps
        // are read there by reflection.
        Class<?> events = stopped.loader.loadClass(PerfectCastEvents.class.getName());
        for (String map : new String[] {"HOLDS", "TRACKED", "ACTIVE"}) {
            var field = events.getDeclaredField(map);
            field.setAccessible(true);
            // Each map must be empty after stop, even though a cast was being held when it came.
            assertTrue(((Map<?, ?>) field.get(null)).isEmpty(), map);
        }
    }
}
