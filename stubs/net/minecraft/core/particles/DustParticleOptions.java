// Stand-in for Minecraft's DustParticleOptions (Minecraft is served by no registry).
package net.minecraft.core.particles;

import org.joml.Vector3f;

/**
 * Keeps scale unclamped, unlike Minecraft's dust options.
 */
public record DustParticleOptions(Vector3f color, float scale) implements ParticleOptions {

    @Override
    public String toString() {
        return String.format("dust(%.2f,%.2f,%.2f x%.1f)", color.x, color.y, color.z, scale);
    }
}
