// Stand-in for Iron's Spells 'n Spellbooks' SpellDamageSource (served by no registry): who dealt a
// spell's damage, and with which spell.
package io.redspace.ironsspellbooks.damage;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraft.world.entity.LivingEntity;

public class SpellDamageSource {
    private final LivingEntity attacker;
    private final AbstractSpell spell;

    public SpellDamageSource(LivingEntity attacker, AbstractSpell spell) {
        this.attacker = attacker;
        this.spell = spell;
    }

    public LivingEntity getEntity() {
        return attacker;
    }

    public AbstractSpell spell() {
        return spell;
    }
}
