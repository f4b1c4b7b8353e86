/*
 * Calls PerfectCastConfig and PerfectCastEvents directly, with a level and player built by hand
 * and time advanced by ticking the level's clock. One case checks the window for short, medium and
 * long casts; the other sends two downs in a row to see which one counts as the press.
 */
package dev.gallano.perfectcast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** Server rules that the host cannot reach: the client never sends two presses without a release. */
class RulesTest {

    @Test
    void windowIsClampedToHalfTheCast() {
        // Casts of 1, 4 and 40 ticks give windows of 1, 2 and 3: half the cast where that is
        // smaller than 3, and 1 for a 1-tick cast.
        assertEquals(1, PerfectCastConfig.windowTicks(1));
        assertEquals(2, PerfectCastConfig.windowTicks(4));
        assertEquals(3, PerfectCastConfig.windowTicks(40));
    }

    @Test
    void onlyAnUpToDownEdgeStampsThePress() {
        // Loaded with defaults, as the host does when no config file exists.
        PerfectCastConfig.SPEC.load(Map.of());
        ServerLevel level = new ServerLevel();
        ServerPlayer player = new ServerPlayer("edge", level);
        AbstractSpell spell = new AbstractSpell("edge", new SchoolType(
                ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "fire"), new Vector3f()), 40, 1);
        SpellRegistry.register(spell);
        // The press is stamped at level time 0.
        PerfectCastEvents.onHold(player, true);
        for (int i = 0; i < 20; i++) {
            level.tickTime();
        }
        // Still down: no new press, so the stamp stays 20 ticks back.
        PerfectCastEvents.onHold(player, true);
        PerfectCastEvents.onHold(player, false);
        // The cast starts after the release, 20 ticks after the only real press.
        MagicData.getPlayerMagicData(player).initiateCast(spell, 1, 40, CastSource.SPELLBOOK);
        level.tickTime();
        // Enforcement is decided in the player tick, which the host posts after each cast step.
        PerfectCastEvents.onPlayerTick(new PlayerTickEvent.Post(player));
        // The press is past the grace, so the released cast is not enforced and keeps casting.
        assertTrue(MagicData.getPlayerMagicData(player).isCasting());
    }
}
