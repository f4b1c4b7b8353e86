// Stand-in for Minecraft's client (Minecraft is served by no registry): the local player, the
// open screen and the use key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.world.entity.player.Player;

public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Options options = new Options();
    /** The local player, null while not in a world. */
    public Player player;
    /** The open screen, null when none is open. */
    public Object screen;

    private Minecraft() {}

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public static final class Options {
        public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE.getOrCreate(1));
    }
}
