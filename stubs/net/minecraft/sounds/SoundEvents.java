// Stand-in for Minecraft's SoundEvents (Minecraft is served by no registry): the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent PLAYER_ATTACK_CRIT = sound("entity.player.attack.crit");
    public static final SoundEvent FIREWORK_ROCKET_BLAST = sound("entity.firework_rocket.blast");
    public static final SoundEvent FIRE_EXTINGUISH = sound("block.fire.extinguish");
    public static final Holder<SoundEvent> CROSSBOW_LOADING_END = Holder.direct(sound("item.crossbow.loading_end"));

    private SoundEvents() {}

    /**
     * Builds unregistered events, where Minecraft's registers each one.
     */
    private static SoundEvent sound(String path) {
        return new SoundEvent(ResourceLocation.fromNamespaceAndPath("minecraft", path));
    }
}
