// Stand-in for NeoForge's ModConfig (NeoForge is served by no registry): the config types.
package net.neoforged.fml.config;

import java.util.Locale;

public final class ModConfig {

    private ModConfig() {}

    public enum Type {
        /**
         * NeoForge's also has COMMON and STARTUP.
         */
        CLIENT, SERVER;

        /** The end of the config file's name, e.g. {@code modid-server.toml}. */
        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
