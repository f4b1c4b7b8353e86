// Stand-in for NeoForge's ClientPlayerNetworkEvent (NeoForge is served by no registry).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {

    /** Posted when the local player leaves the world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
