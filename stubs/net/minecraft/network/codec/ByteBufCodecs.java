// Stand-in for Minecraft's ByteBufCodecs (Minecraft is served by no registry): the one codec the mod uses.
package net.minecraft.network.codec;

import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    /**
     * Typed to RegistryFriendlyByteBuf, where Minecraft's takes any ByteBuf.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Boolean> BOOL = new StreamCodec<>() {
        @Override
        public Boolean decode(RegistryFriendlyByteBuf buffer) {
            return buffer.readBoolean();
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, Boolean value) {
            buffer.writeBoolean(value);
        }
    };

    private ByteBufCodecs() {}
}
