// Stand-in for NeoForge's ClientTickEvent (NeoForge is served by no registry).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {

    /** Posted before the client ticks. */
    public static class Pre extends ClientTickEvent {
    }
}
