// Stand-in for Minecraft's Player (Minecraft is served by no registry).
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    /** Scrolls in hand, standing in for the held item stack. */
    public int scrollsInHand = 16;

    public Player(String name, Level level) {
        super(name, level);
    }

    public boolean isSpectator() {
        // Always false; Minecraft's follows the game mode.
        return false;
    }
}
