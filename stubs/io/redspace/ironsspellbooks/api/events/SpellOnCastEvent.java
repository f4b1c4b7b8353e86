// Stand-in for Iron's Spells 'n Spellbooks' SpellOnCastEvent (served by no registry): posted as a
// spell is cast.
package io.redspace.ironsspellbooks.api.events;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public class SpellOnCastEvent extends Event {
    private final Player player;

    public SpellOnCastEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() {
        return player;
    }
}
