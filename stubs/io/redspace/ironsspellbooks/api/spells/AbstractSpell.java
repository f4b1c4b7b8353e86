// Stand-in for Iron's Spells 'n Spellbooks' AbstractSpell (served by no registry): a channelled spell
// whose effect is its base damage landing on the world's target dummy.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;

public class AbstractSpell {
    private final String spellId;
    private final SchoolType school;
    private final int castTime;
    private final float baseDamage;

    public AbstractSpell(String spellId, SchoolType school, int castTime, float baseDamage) {
        this.spellId = spellId;
        this.school = school;
        this.castTime = castTime;
        this.baseDamage = baseDamage;
    }

    public String getSpellId() {
        return spellId;
    }

    public SchoolType getSchoolType() {
        return school;
    }

    public int getCastTime() {
        return castTime;
    }

    /**
     * This stub ignores triggerCooldown and spellLevel and does no mana or cooldown work, while in
     * the mod a true triggerCooldown puts the spell on cooldown for the caster.
     */
    public void castSpell(Level level, int spellLevel, LivingEntity entity, CastSource castSource,
                          boolean triggerCooldown) {
        NeoForge.EVENT_BUS.post(new SpellOnCastEvent((Player) entity));
        System.out.println("spell cast " + spellId + " from " + castSource);
        if (level instanceof ServerLevel server) {
            hit(entity, server.targetDummy);
        }
    }

    /** One hit of this spell: its base damage, as changed by the SpellDamageEvent listeners. */
    public void hit(LivingEntity caster, LivingEntity target) {
        SpellDamageEvent event = NeoForge.EVENT_BUS.post(
                new SpellDamageEvent(target, baseDamage, new SpellDamageSource(caster, this)));
        System.out.printf("damage %.2f to %s from %s%n", event.getAmount(), target, spellId);
    }

    public void onServerCastComplete(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData,
                                     boolean cancelled) {
        playerMagicData.resetCastingState();
        System.out.println("cast " + (cancelled ? "cancelled " : "completed ") + spellId);
    }
}
