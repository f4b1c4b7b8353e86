// Stand-in for Iron's Spells 'n Spellbooks' CastSource (served by no registry): where a cast came from.
package io.redspace.ironsspellbooks.api.spells;

public enum CastSource {
    SPELLBOOK, SCROLL
}
