// Stand-in for Minecraft's RegistryFriendlyByteBuf (Minecraft is served by no registry): a plain byte
// buffer that is written when a packet is sent and read when it arrives.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public final class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    /**
     * Reads never see written bytes, unlike a real buffer's shared indices.
     */
    private final ByteBuffer readable;

    public RegistryFriendlyByteBuf() {
        this(new byte[0]);
    }

    public RegistryFriendlyByteBuf(byte[] received) {
        readable = ByteBuffer.wrap(received);
    }

    public void writeBoolean(boolean value) {
        written.write(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readable.get() != 0;
    }

    public byte[] toByteArray() {
        return written.toByteArray();
    }
}
