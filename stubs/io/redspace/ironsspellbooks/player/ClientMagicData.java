// Stand-in for Iron's Spells 'n Spellbooks' ClientMagicData (served by no registry): the client's copy
// of the local player's casting state.
package io.redspace.ironsspellbooks.player;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastType;

public final class ClientMagicData {
    private static boolean casting;
    private static CastType castType;
    private static int castDuration;
    private static int castDurationRemaining;
    private static float castCompletionPercent;

    private ClientMagicData() {}

    /** Copies the server's state, as Iron's sync packets do. */
    public static void sync(MagicData server) {
        casting = server.isCasting();
        castType = server.getCastType();
        castDuration = server.getCastDuration();
        castDurationRemaining = server.getCastDurationRemaining();
        castCompletionPercent = server.getCastCompletionPercent();
    }

    public static boolean isCasting() {
        return casting;
    }

    public static CastType getCastType() {
        return castType;
    }

    public static int getCastDuration() {
        return castDuration;
    }

    public static int getCastDurationRemaining() {
        return castDurationRemaining;
    }

    public static float getCastCompletionPercent() {
        return castCompletionPercent;
    }
}
