// Stand-in for Minecraft's StreamCodec (Minecraft is served by no registry): writes a value to a
// buffer and reads it back.
package net.minecraft.network.codec;

import java.util.function.Function;

public interface StreamCodec<B, V> {

    V decode(B buffer);

    void encode(B buffer, V value);

    /** One field: written through its getter, read back through the factory. */
    static <B, C, T1> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
                                                  Function<T1, C> factory) {
        // Only this one-field arity exists here; Minecraft's composite has overloads for more
        // fields.
        return new StreamCodec<>() {
            @Override
            public C decode(B buffer) {
                return factory.apply(codec1.decode(buffer));
            }

            @Override
            public void encode(B buffer, C value) {
                codec1.encode(buffer, getter1.apply(value));
            }
        };
    }

    /** Writes nothing; every read gives back the one instance. */
    static <B, V> StreamCodec<B, V> unit(V instance) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buffer) {
                return instance;
            }

            @Override
            public void encode(B buffer, V value) {
                if (!instance.equals(value)) {
                    throw new IllegalStateException("Can't encode " + value + ", expected " + instance);
                }
            }
        };
    }
}
