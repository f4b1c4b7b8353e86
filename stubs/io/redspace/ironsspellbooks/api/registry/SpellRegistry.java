// Stand-in for Iron's Spells 'n Spellbooks' SpellRegistry (served by no registry): the spells by id.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.HashMap;
import java.util.Map;

public final class SpellRegistry {
    private static final Map<String, AbstractSpell> SPELLS = new HashMap<>();

    private SpellRegistry() {}

    public static void register(AbstractSpell spell) {
        SPELLS.put(spell.getSpellId(), spell);
    }

    /** The spell, or null when no spell has that id. */
    public static AbstractSpell getSpell(String spellId) {
        return SPELLS.get(spellId);
    }
}
