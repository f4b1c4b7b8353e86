package dev.gallano.perfectcast;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.joml.Vector3f;

/**
 * Cast feedback keyed to the spell's school, built only from particles sent by the server.
 */
final class SchoolFx {

    /** Gold dust shared by every school. */
    private static final DustParticleOptions GOLD_DUST =
            new DustParticleOptions(new Vector3f(1.0F, 0.82F, 0.25F), 1.1F);

    private SchoolFx() {}

    /**
     * Per-tick charge swirl: particles orbiting the player, closing in as the cast progresses.
     * Inside the Perfect window it grows to three arms so the moment is signalled in the world.
     */
    static void charge(ServerPlayer player, AbstractSpell spell, float progress, boolean inWindow) {
        // Particles are only sent from the server side.
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        SchoolType school = spell.getSchoolType();
        ParticleOptions signature = signature(school);
        ParticleOptions dust = dust(school, 0.8F);
        // Game time drives the animation, so the swirl is continuous from tick to tick.
        long t = level.getGameTime();

        // For progress 0..1 outside the window: 0 gives 1 arm, 0.5 gives 2 and 1.0 gives 3. Inside
        // the window it is always 3.
        int arms = inWindow ? 3 : 1 + (int) (progress * 2); // a storm when the release is live
        double radius = 0.95 - 0.5 * progress;              // 0.95 -> 0.45 as it gathers
        // Loops every 24 ticks, climbing from 0 to 23/24 * 1.8 = 1.725 blocks above the base.
        double rise = (t % 24) / 24.0 * 1.8;
        for (int i = 0; i < arms; i++) {
            // Arms are spread evenly around the circle and advance 0.55 radians per tick.
            double angle = t * 0.55 + i * (Math.PI * 2 / arms);
            double x = player.getX() + Math.cos(angle) * radius;
            double z = player.getZ() + Math.sin(angle) * radius;
            level.sendParticles(signature, x, player.getY() + 0.1 + rise, z,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
        // a school-coloured dust mote orbiting the other way
        if (t % 2 == 0) {
            // The negative angle turns it against the arms.
            double angle = -t * 0.4;
            level.sendParticles(dust, player.getX() + Math.cos(angle) * radius,
                    player.getY() + 0.2 + rise * 0.8, player.getZ() + Math.sin(angle) * radius,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /** The on-character release burst (the flash is client-only, see PerfectPacket). */
    static void burst(ServerPlayer player, AbstractSpell spell) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        SchoolType school = spell.getSchoolType();
        double x = player.getX();
        double y = player.getY() + player.getBbHeight() * 0.55;
        double z = player.getZ();

        // school signature
        level.sendParticles(signature(school), x, y, z, 26, 0.5, 0.55, 0.5, 0.08);
        level.sendParticles(dust(school, 1.2F), x, y, z, 24, 0.55, 0.6, 0.55, 0.05);
        // gold rim so every school reads as Perfect
        level.sendParticles(GOLD_DUST, x, y, z, 14, 0.5, 0.5, 0.5, 0.0);
        // a crit ring — count 0 makes the offset the direction of each spark
        int sparks = 20;
        for (int i = 0; i < sparks; i++) {
            double angle = i * (Math.PI * 2 / sparks);
            level.sendParticles(ParticleTypes.CRIT, x, y, z,
                    0, Math.cos(angle), 0.05, Math.sin(angle), 0.4);
        }
    }

    /** The little gold impact burst on the extra-damage target. */
    static void goldHit(ServerLevel level, double x, double y, double z) {
        level.sendParticles(ParticleTypes.CRIT, x, y, z, 10, 0.3, 0.4, 0.3, 0.25);
        level.sendParticles(GOLD_DUST, x, y, z, 8, 0.3, 0.4, 0.3, 0.0);
    }

    /** Iron's school ids mapped to vanilla particles the server can spawn. */
    private static ParticleOptions signature(SchoolType school) {
        // Only the id's path is matched, so the namespace is ignored. Unknown schools fall back to
        // ENCHANT.
        return switch (school.getId().getPath()) {
            case "fire" -> ParticleTypes.FLAME;
            case "ice" -> ParticleTypes.SNOWFLAKE;
            case "lightning" -> ParticleTypes.ELECTRIC_SPARK;
            case "holy" -> ParticleTypes.END_ROD;
            case "ender" -> ParticleTypes.PORTAL;
            case "blood" -> ParticleTypes.CRIMSON_SPORE;
            case "nature" -> ParticleTypes.HAPPY_VILLAGER;
            case "eldritch" -> ParticleTypes.SCULK_SOUL;
            default -> ParticleTypes.ENCHANT;
        };
    }

    private static ParticleOptions dust(SchoolType school, float scale) {
        // The dust colour follows the school's targeting colour, at the given scale.
        return new DustParticleOptions(new Vector3f(school.getTargetingColor()), scale);
    }
}
