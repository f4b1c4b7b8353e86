package dev.gallano.perfectcast;

import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.item.Scroll;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** The timing mechanic. All decisions are server-side; the key state arrives as a packet. */
final class PerfectCastEvents {

    /** A press up to this many ticks before the cast start still counts as holding for it. */
    private static final int START_GRACE_TICKS = 8;
    /** How many ticks after the cast start a press may still enforce it. */
    private static final int LATE_PRESS_TICKS = 6;
    /** Ticks spent held with no cast time left before the cast is finished here. */
    private static final int STUCK_TICKS = 3;

    /**
     * Starts at Long.MIN_VALUE / 2 so that now - lastPressTick cannot overflow. From
     * Long.MIN_VALUE it would wrap negative and look like a press 8 or fewer ticks ago.
     */
    private static final class Hold {
        boolean down;
        long lastPressTick = Long.MIN_VALUE / 2;
    }

    /** One tracked cast. */
    private static final class Tracked {
        final String spellId;
        final long startTick;
        boolean enforced;
        int stuckTicks;

        Tracked(String spellId, long startTick, boolean enforced) {
            this.spellId = spellId;
            this.startTick = startTick;
            this.enforced = enforced;
        }
    }

    /**
     * One armed bonus per player, valid through game tick expiresAt inclusive.
     */
    private record Bonus(String spellId, long expiresAt) {}

    /**
     * Plain HashMaps, touched only from the server thread.
     */
    private static final Map<UUID, Hold> HOLDS = new HashMap<>();
    private static final Map<UUID, Tracked> TRACKED = new HashMap<>();
    private static final Map<UUID, Bonus> ACTIVE = new HashMap<>();

    /** True only while a Perfect completion runs, so the SpellOnCastEvent handler can
     *  tell it apart from every other cast. */
    private static boolean firingPerfect;

    private PerfectCastEvents() {}

    // ---- hold-state tracking ----

    static void onHold(ServerPlayer player, boolean down) {
        // Only an up-to-down change stamps the press, so repeated "down" packets do not refresh
        // it.
        Hold hold = HOLDS.computeIfAbsent(player.getUUID(), id -> new Hold());
        if (down && !hold.down) {
            hold.lastPressTick = player.level().getGameTime();
        }
        hold.down = down;
    }

    // ---- interception: only genuine channeled (LONG) cancels are tested ----

    static void onUseStop(LivingEntityUseItemEvent.Stop event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !PerfectCastConfig.enabled()) {
            return;
        }
        MagicData data = MagicData.getPlayerMagicData(player);
        // False unless a LONG cast has time left and is inside the window.
        if (isInWindow(player, data)) {
            AbstractSpell spell = SpellRegistry.getSpell(data.getCastingSpellId());
            if (spell != null) {
                event.setCanceled(true); // keep the item in use; the cast completes here
                firePerfect(player, data, spell);
            }
        }
        // Out of window: the stop goes through as usual.
    }

    // ---- detection + enforcement loop ----

    static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        UUID id = player.getUUID();
        MagicData data = MagicData.getPlayerMagicData(player);

        // Leaving a channeled cast ends tracking, so the next one starts with a fresh Tracked.
        if (!PerfectCastConfig.enabled() || !data.isCasting()
                || data.getCastType() != CastType.LONG) {
            TRACKED.remove(id); // only channeled casts get tracked
            return;
        }

        long now = player.level().getGameTime();
        Hold hold = HOLDS.get(id);
        boolean held = hold != null && hold.down;
        String spellId = data.getCastingSpellId();
        AbstractSpell spell = SpellRegistry.getSpell(spellId);

        Tracked tracked = TRACKED.get(id);
        // A different spell id also starts a new Tracked, even without a gap in casting.
        if (tracked == null || !tracked.spellId.equals(spellId)) {
            // The client packet can lag the cast start. A recent press still counts as proof
            // the player is holding, which makes a quick tap survivable.
            boolean enforced = hold != null && (held || now - hold.lastPressTick <= START_GRACE_TICKS);
            tracked = new Tracked(spellId, now, enforced);
            TRACKED.put(id, tracked);
            PerfectCast.LOGGER.debug("cast start: spell={} source={} total={} using={} enforced={} held={} "
                            + "pressAgo={} (hold known: {})",
                    spellId, data.getCastSource(), data.getCastDuration(), player.isUsingItem(),
                    enforced, held, hold == null ? "never" : now - hold.lastPressTick, hold != null);
        }
        // Example: start 200, press stamped at 204. 204 - 200 = 4 <= 6, and 204 >= 200 - 8, so the
        // cast becomes enforced.
        if (!tracked.enforced && hold != null
                && now - tracked.startTick <= LATE_PRESS_TICKS
                && hold.lastPressTick >= tracked.startTick - START_GRACE_TICKS) {
            tracked.enforced = true; // press arrived after start but still for this activation
            PerfectCast.LOGGER.debug("press arrived late, now enforced: spell={} startedAgo={}",
                    spellId, now - tracked.startTick);
        }
        if (spell != null) {
            SchoolFx.charge(player, spell, data.getCastCompletionPercent(),
                    isInWindow(player, data));
        }
        // An unenforced cast is never cancelled here, though a Stop event inside the window can
        // still fire a Perfect.
        if (!tracked.enforced || spell == null) {
            return; // not theirs to enforce: the spell keeps casting on its own clock
        }

        if (!held) {
            // Removed first so that whatever follows, the next tick starts tracking afresh.
            TRACKED.remove(id);
            boolean inWindow = isInWindow(player, data);
            PerfectCast.LOGGER.debug("release: spell={} source={} remaining={} total={} -> {}",
                    spellId, data.getCastSource(), data.getCastDurationRemaining(),
                    data.getCastDuration(), inWindow ? "PERFECT"
                            : data.getCastDurationRemaining() > 0 ? "cancel" : "already done");
            if (inWindow) {
                firePerfect(player, data, spell);
            } else if (data.getCastDurationRemaining() > 0) {
                Utils.serverSideCancelCast(player); // normal cancel
                player.stopUsingItem();
            }
            return;
        }

        // Still held but no cast time left: after a few such ticks, finish the cast here.
        if (data.getCastDurationRemaining() <= 0 && ++tracked.stuckTicks >= STUCK_TICKS) {
            TRACKED.remove(id);
            PerfectCast.LOGGER.debug("stuck at 0, finishing normally: spell={} source={}",
                    spellId, data.getCastSource());
            complete(player, data, spell);
        }
    }

    private static boolean isInWindow(ServerPlayer player, MagicData data) {
        if (!data.isCasting() || data.getCastType() != CastType.LONG) {
            return false;
        }
        int total = data.getCastDuration();
        int remaining = data.getCastDurationRemaining();
        // latency() is in ms and a tick is 50 ms, so half the ping in ticks is ping / 100.
        // Example: 150 ms gives 1, and 300 ms or more gives the cap of 3. With a 3-tick window and
        // lag 1, remaining must be <= 4.
        int lagTicks = Math.min(3, player.connection.latency() / 100); // ~half ping, capped
        // remaining > 0 excludes a cast that has already finished.
        return total > 0 && remaining > 0 && remaining <= PerfectCastConfig.windowTicks(total) + lagTicks;
    }

    /** Completes the cast early and arms the damage bonus for its spell. */
    private static void firePerfect(ServerPlayer player, MagicData data, AbstractSpell spell) {
        // Armed before complete() so that hits dealt during castSpell already find it.
        ACTIVE.put(player.getUUID(), new Bonus(spell.getSpellId(),
                player.level().getGameTime() + PerfectCastConfig.bonusDurationTicks()));
        firingPerfect = true;
        try {
            complete(player, data, spell);
        } finally {
            firingPerfect = false;
        }
        PerfectCastEffects.perfectCast(player, spell);
    }

    private static void complete(ServerPlayer player, MagicData data, AbstractSpell spell) {
        int level = data.getCastingSpellLevel();
        CastSource source = data.getCastSource();
        spell.castSpell(player.level(), level, player, source, true);
        if (source == CastSource.SCROLL) {
            Scroll.attemptRemoveScrollAfterCast(player); // a scroll cast uses up the scroll
        }
        spell.onServerCastComplete(player.level(), level, player, data, false);
    }

    // ---- bonus reset on any other cast ----

    static void onSpellOnCast(SpellOnCastEvent event) {
        if (!firingPerfect) {
            // A fresh cast supersedes any pending bonus (one Perfect arms one cast). A Perfect
            // completion skips this, so the bonus armed just before it stays.
            ACTIVE.remove(event.getEntity().getUUID());
        }
    }

    // ---- damage bonus ----

    static void onSpellDamage(SpellDamageEvent event) {
        if (!(event.getSpellDamageSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }
        Bonus bonus = ACTIVE.get(player.getUUID());
        if (bonus == null) {
            return;
        }
        // Expiry is checked lazily, on the first spell hit after it.
        if (player.level().getGameTime() > bonus.expiresAt()) {
            ACTIVE.remove(player.getUUID());
            return;
        }
        AbstractSpell spell = event.getSpellDamageSource().spell();
        // Damage from another spell passes unchanged and leaves the bonus in place.
        if (spell != null && bonus.spellId().equals(spell.getSpellId())) {
            // Example: 10 damage with bonus 0.25 becomes 12.5.
            event.setAmount(event.getAmount() * (1f + (float) PerfectCastConfig.damageBonus()));
            PerfectCastEffects.bonusHit(event.getEntity());
        }
        // Multi-hit / lingering spells keep dealing at the boosted value until expiry
        // ("covers projectiles in flight").
    }

    /**
     * Clears all three maps for this player.
     */
    static void forget(Player player) {
        UUID id = player.getUUID();
        HOLDS.remove(id);
        TRACKED.remove(id);
        ACTIVE.remove(id);
    }

    static void clear() {
        HOLDS.clear();
        TRACKED.clear();
        ACTIVE.clear();
    }
}
