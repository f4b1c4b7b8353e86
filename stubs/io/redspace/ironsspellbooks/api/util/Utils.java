// Stand-in for Iron's Spells 'n Spellbooks' Utils (served by no registry): cancelling a cast.
package io.redspace.ironsspellbooks.api.util;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;

import net.minecraft.server.level.ServerPlayer;

public final class Utils {

    private Utils() {}

    public static void serverSideCancelCast(ServerPlayer player) {
        MagicData data = MagicData.getPlayerMagicData(player);
        if (data.isCasting()) {
            SpellRegistry.getSpell(data.getCastingSpellId())
                    .onServerCastComplete(player.level(), data.getCastingSpellLevel(), player, data, true);
        }
    }
}
