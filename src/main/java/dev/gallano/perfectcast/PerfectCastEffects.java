package dev.gallano.perfectcast;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.PacketDistributor;

/** Player-facing feedback for a Perfect Cast: the on-character burst and sounds are sent
 *  from the server; the screen flash is client-only and arrives as a {@link PerfectPacket}. */
final class PerfectCastEffects {

    private PerfectCastEffects() {}

    static void perfectCast(ServerPlayer player, AbstractSpell spell) {
        // Only the server spawns the burst and sounds.
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        final double x = player.getX();
        // Sounds come from mid-body height.
        final double y = player.getY() + player.getBbHeight() * 0.5;
        final double z = player.getZ();

        // On-character burst keyed to the spell's school.
        SchoolFx.burst(player, spell);
        // A null player broadcasts to everyone nearby, the caster included.
        level.playSound(null, x, y, z, SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS, 0.8f, 1.25f);
        level.playSound(null, x, y, z, SoundEvents.FIREWORK_ROCKET_BLAST, SoundSource.PLAYERS, 0.45f, 1.4f);

        // The flash plays on the client.
        PacketDistributor.sendToPlayer(player, new PerfectPacket());
    }

    /** Gold particles on a target hit with the bonus damage, so the bonus is seen, not only in numbers. */
    static void bonusHit(LivingEntity target) {
        if (target.level() instanceof ServerLevel level) {
            SchoolFx.goldHit(level, target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ());
        }
    }
}
