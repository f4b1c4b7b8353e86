// Stand-in for Iron's Spells 'n Spellbooks' Scroll item (served by no registry).
package io.redspace.ironsspellbooks.item;

import net.minecraft.server.level.ServerPlayer;

public final class Scroll {

    private Scroll() {}

    /** A scroll is used up by its cast. */
    public static void attemptRemoveScrollAfterCast(ServerPlayer player) {
        if (player.scrollsInHand > 0) {
            player.scrollsInHand--;
            System.out.println("scroll used up, " + player.scrollsInHand + " left");
        }
    }
}
