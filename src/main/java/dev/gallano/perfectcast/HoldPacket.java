/*
 * Carries one flag from client to server: whether the cast key is down. The codec writes it as a
 * single boolean, and handle defers the update to the server thread, where
 * PerfectCastEvents.onHold records the key state that the per-tick cast loop reads.
 */
package dev.gallano.perfectcast;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client -> server: the current state of the cast key. */
public record HoldPacket(boolean down) implements CustomPacketPayload {

    public static final Type<HoldPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(PerfectCast.MOD_ID, "hold"));

    public static final StreamCodec<RegistryFriendlyByteBuf, HoldPacket> CODEC =
            StreamCodec.composite(ByteBufCodecs.BOOL, HoldPacket::down, HoldPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(HoldPacket message, IPayloadContext context) {
        // Queued onto the main thread because the state maps it updates are plain HashMaps.
        context.enqueueWork(() -> {
            // Only a ServerPlayer is passed on; any other context player is ignored.
            if (context.player() instanceof ServerPlayer player) {
                PerfectCastEvents.onHold(player, message.down());
            }
        });
    }
}
