/*
 * Sets up the client side when the mod is constructed: registers the client config, registers the
 * effects layer through the mod bus, and routes tick, key, mouse and logout events to HoldReporter
 * on the game bus. CastFeel handles FOV changes and rendering, and its takesOver check decides
 * each frame whether Iron's cast bar is cancelled, so the two bars are not drawn together.
 */
package dev.gallano.perfectcast.client;

import dev.gallano.perfectcast.PerfectCast;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client-side half of the mod. Registers the client config, draws the
 * effects layer around Iron's cast bar and forwards input to HoldReporter.
 */
@Mod(value = PerfectCast.MOD_ID, dist = Dist.CLIENT)
public final class PerfectCastClientMod {
    /**
     * Serves both as the anchor for registering the feel layer and as the name matched in
     * RenderGuiLayerEvent.Pre to cancel Iron's bar.
     */
    private static final ResourceLocation IRONS_CAST_BAR =
            ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "cast_bar");

    // Registered above Iron's cast bar layer; if that layer is missing, the
    // fallback registers it above all layers instead.
    private static final ResourceLocation FEEL_LAYER =
            ResourceLocation.fromNamespaceAndPath(PerfectCast.MOD_ID, "cast_bar_feel");

    public PerfectCastClientMod(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, PerfectCastClientConfig.SPEC);
        // Layer registration is a mod-bus event, while every listener below goes on
        // NeoForge.EVENT_BUS.
        modBus.addListener(PerfectCastClientMod::registerGuiLayers);

        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Pre e) -> HoldReporter.tick());
        NeoForge.EVENT_BUS.addListener((InputEvent.Key e) -> HoldReporter.onKeyboard(e.getKey(), e.getScanCode(), e.getAction()));
        // Listens to the Post variant, so HoldReporter sees the button after the game has handled
        // it.
        NeoForge.EVENT_BUS.addListener((InputEvent.MouseButton.Post e) -> HoldReporter.onMouse(e.getButton(), e.getAction()));
        // Resets HoldReporter when the client logs out of a server.
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> HoldReporter.reset());

        NeoForge.EVENT_BUS.addListener(CastFeel::onFov);
        // Hide Iron's own cast bar while CastFeel draws its replacement.
        NeoForge.EVENT_BUS.addListener((RenderGuiLayerEvent.Pre e) -> {
            if (IRONS_CAST_BAR.equals(e.getName()) && CastFeel.takesOver()) {
                e.setCanceled(true);
            }
        });
    }

    private static void registerGuiLayers(RegisterGuiLayersEvent event) {
        try {
            event.registerAbove(IRONS_CAST_BAR, FEEL_LAYER, CastFeel::render);
        } catch (RuntimeException ironsLayerMissing) {
            PerfectCast.LOGGER.warn("Iron's cast bar layer not found, drawing the bar above all layers", ironsLayerMissing);
            event.registerAboveAll(FEEL_LAYER, CastFeel::render);
        }
    }
}
