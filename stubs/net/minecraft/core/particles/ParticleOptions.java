// Stand-in for Minecraft's ParticleOptions (Minecraft is served by no registry): what a particle is.
package net.minecraft.core.particles;

/**
 * Lacks Minecraft's getType.
 */
public interface ParticleOptions {
}
