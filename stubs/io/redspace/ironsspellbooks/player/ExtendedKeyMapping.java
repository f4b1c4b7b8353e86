// Stand-in for Iron's Spells 'n Spellbooks' ExtendedKeyMapping (served by no registry).
package io.redspace.ironsspellbooks.player;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

public class ExtendedKeyMapping extends KeyMapping {

    public ExtendedKeyMapping(String name, InputConstants.Key key) {
        super(name, key);
    }
}
