// Stand-in for Iron's Spells 'n Spellbooks' SpellDamageEvent (served by no registry): a spell's hit,
// whose amount listeners may change.
package io.redspace.ironsspellbooks.api.events;

import io.redspace.ironsspellbooks.damage.SpellDamageSource;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

public class SpellDamageEvent extends Event {
    private final LivingEntity target;
    private final SpellDamageSource source;
    private float amount;

    public SpellDamageEvent(LivingEntity target, float amount, SpellDamageSource source) {
        this.target = target;
        this.amount = amount;
        this.source = source;
    }

    public LivingEntity getEntity() {
        return target;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public SpellDamageSource getSpellDamageSource() {
        return source;
    }
}
