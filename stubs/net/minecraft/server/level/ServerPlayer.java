// Stand-in for Minecraft's ServerPlayer (Minecraft is served by no registry).
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final Connection connection = new Connection();

    public ServerPlayer(String name, ServerLevel level) {
        super(name, level);
    }

    /** The player's network connection: only its measured round trip is kept here. */
    public static final class Connection {
        private int latency;

        public int latency() {
            return latency;
        }

        /**
         * Set by the host; Minecraft measures it from keep-alive replies.
         */
        public void setLatency(int ms) {
            latency = ms;
        }
    }
}
