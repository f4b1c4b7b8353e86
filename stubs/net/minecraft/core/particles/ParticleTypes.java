// Stand-in for Minecraft's ParticleTypes (Minecraft is served by no registry): the ones the mod sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions FLAME = new Simple("flame");
    public static final ParticleOptions SNOWFLAKE = new Simple("snowflake");
    public static final ParticleOptions ELECTRIC_SPARK = new Simple("electric_spark");
    public static final ParticleOptions END_ROD = new Simple("end_rod");
    public static final ParticleOptions PORTAL = new Simple("portal");
    public static final ParticleOptions CRIMSON_SPORE = new Simple("crimson_spore");
    public static final ParticleOptions HAPPY_VILLAGER = new Simple("happy_villager");
    public static final ParticleOptions SCULK_SOUL = new Simple("sculk_soul");
    public static final ParticleOptions ENCHANT = new Simple("enchant");
    public static final ParticleOptions CRIT = new Simple("crit");

    private ParticleTypes() {}

    /**
     * Stands for Minecraft's registered SimpleParticleType; toString gives only the bare name.
     */
    private record Simple(String name) implements ParticleOptions {
        @Override
        public String toString() {
            return name;
        }
    }
}
