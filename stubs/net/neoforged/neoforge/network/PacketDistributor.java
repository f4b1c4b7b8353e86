// Stand-in for NeoForge's PacketDistributor (NeoForge is served by no registry): encodes a payload
// through its registered codec and leaves the bytes for the host to deliver.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** Sent and not yet delivered, oldest first. */
    public static final List<Sent> SENT = new ArrayList<>();

    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload) {
        SENT.add(new Sent(null, payload.type().id(), encode(payload)));
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // Takes one payload, where NeoForge's also accepts more as varargs.
        SENT.add(new Sent(player, payload.type().id(), encode(payload)));
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> byte[] encode(T payload) {
        PayloadRegistrar.Registration<T> registration =
                (PayloadRegistrar.Registration<T>) PayloadRegistrar.REGISTERED.get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered");
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        registration.codec().encode(buffer, payload);
        return buffer.toByteArray();
    }

    /** One encoded payload: to a player, or to the server when {@code to} is null. */
    public record Sent(ServerPlayer to, ResourceLocation id, byte[] bytes) {}
}
