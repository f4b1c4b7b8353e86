// Stand-in for Iron's Spells 'n Spellbooks' KeyMappings (served by no registry): its cast keys.
package io.redspace.ironsspellbooks.player;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

public final class KeyMappings {
    public static final ExtendedKeyMapping SPELLBOOK_CAST_ACTIVE_KEYMAP = new ExtendedKeyMapping(
            "key.irons_spellbooks.spellbook_cast", InputConstants.Type.KEYSYM.getOrCreate('V'));
    public static final List<ExtendedKeyMapping> QUICK_CAST_MAPPINGS = List.of(new ExtendedKeyMapping(
            "key.irons_spellbooks.spell_quick_cast_1", InputConstants.Type.KEYSYM.getOrCreate('1')));

    private KeyMappings() {}
}
