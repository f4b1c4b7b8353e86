// Stand-in for Minecraft's ServerLevel (Minecraft is served by no registry): the server's world,
// which prints the sounds and particles it would send to the players nearby.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    /** The dummy that spells land on in this world. */
    public final LivingEntity targetDummy = new LivingEntity("target_dummy", this);

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        System.out.printf("sound %s %s volume %.2f pitch %.2f%n", sound, source, volume, pitch);
    }

    public void sendParticles(ParticleOptions type, double x, double y, double z, int count,
                              double xOffset, double yOffset, double zOffset, double speed) {
        // Returns nothing, where Minecraft's returns how many players it sent to.
        System.out.printf("particles %s x%d%n", type, count);
    }
}
