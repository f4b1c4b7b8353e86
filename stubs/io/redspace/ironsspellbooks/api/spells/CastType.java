// Stand-in for Iron's Spells 'n Spellbooks' CastType (served by no registry): only channelled
// (LONG) casts are played here.
package io.redspace.ironsspellbooks.api.spells;

public enum CastType {
    LONG
}
