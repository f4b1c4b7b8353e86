/*
 * Tells the client that a Perfect Cast completed. It carries no data, so the unit codec writes no
 * bytes and decodes to one shared instance. The client handler registered in PerfectCast plays the
 * flash on receipt.
 */
package dev.gallano.perfectcast;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server -> client: a Perfect Cast completed, play the local flash. */
public record PerfectPacket() implements CustomPacketPayload {

    public static final Type<PerfectPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(PerfectCast.MOD_ID, "perfect"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PerfectPacket> CODEC =
            StreamCodec.unit(new PerfectPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
