// Stand-in for NeoForge's IPayloadContext (NeoForge is served by no registry): what a payload handler
// is handed; the host implements it.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/**
 * enqueueWork returns nothing; NeoForge's returns a CompletableFuture.
 */
public interface IPayloadContext {

    /** The player who sent the payload on the server, or the local player on the client. */
    Player player();

    /** Runs the task on the main thread of the receiving side. */
    void enqueueWork(Runnable task);
}
