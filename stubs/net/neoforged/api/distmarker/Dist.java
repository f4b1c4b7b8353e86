// Stand-in for NeoForge's Dist (NeoForge is served by no registry).
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
