// Stand-in for Iron's Spells 'n Spellbooks' MagicData (served by no registry): a player's casting state
// on the server.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;

public class MagicData {
    private static final Map<UUID, MagicData> BY_ENTITY = new HashMap<>();

    private boolean casting;
    private String castingSpellId = "";
    private int castingSpellLevel;
    private CastSource castSource;
    private int castDuration;
    private int castDurationRemaining;

    public static MagicData getPlayerMagicData(LivingEntity entity) {
        return BY_ENTITY.computeIfAbsent(entity.getUUID(), id -> new MagicData());
    }

    public boolean isCasting() {
        return casting;
    }

    public String getCastingSpellId() {
        return castingSpellId;
    }

    public int getCastingSpellLevel() {
        return castingSpellLevel;
    }

    public CastSource getCastSource() {
        return castSource;
    }

    public CastType getCastType() {
        // This stub always gives LONG, while Iron's reports the type of the spell being cast.
        return CastType.LONG;
    }

    public int getCastDuration() {
        return castDuration;
    }

    public int getCastDurationRemaining() {
        return castDurationRemaining;
    }

    public float getCastCompletionPercent() {
        return castDuration == 0 ? 1 : 1 - castDurationRemaining / (float) castDuration;
    }

    public void initiateCast(AbstractSpell spell, int spellLevel, int duration, CastSource source) {
        casting = true;
        castingSpellId = spell.getSpellId();
        castingSpellLevel = spellLevel;
        castSource = source;
        castDuration = duration;
        castDurationRemaining = duration;
    }

    /** One server tick of the cast clock; it waits at 0. */
    public void handleCastDuration() {
        castDurationRemaining = Math.max(0, castDurationRemaining - 1);
    }

    public void resetCastingState() {
        casting = false;
        castingSpellId = "";
        castDuration = 0;
        castDurationRemaining = 0;
    }
}
