// Stand-in for Minecraft's LivingEntity (Minecraft is served by no registry).
package net.minecraft.world.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;

public class LivingEntity {
    private final String name;
    private final UUID uuid;
    private final Level level;
    private boolean usingItem;

    public LivingEntity(String name, Level level) {
        this.name = name;
        // The same name gives the same UUID; Minecraft gives entities random ones.
        this.uuid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    /**
     * Always at 0, 64, 0; a Minecraft entity moves.
     */
    public double getX() {
        return 0;
    }

    public double getY() {
        return 64;
    }

    public double getZ() {
        return 0;
    }

    public float getBbHeight() {
        return 1.8f;
    }

    public boolean isUsingItem() {
        return usingItem;
    }

    public void startUsingItem() {
        usingItem = true;
    }

    public void stopUsingItem() {
        usingItem = false;
    }

    /** Plays a sound at this entity for the local player. */
    public void playSound(SoundEvent sound, float volume, float pitch) {
        System.out.printf("sound %s volume %.2f pitch %.2f (at %s)%n", sound, volume, pitch, name);
    }

    @Override
    public String toString() {
        return name;
    }
}
