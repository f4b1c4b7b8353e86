package dev.gallano.perfectcast;

import dev.gallano.perfectcast.client.CastFeel;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Timing mechanic for Iron's Spellbooks channeled spells.
 *
 * The mod tracks when the cast key went up, and treats a release as Perfect only when it
 * happened inside the window at the end of the cast. A release in the window completes the
 * spell and arms a damage bonus on it. A release anywhere else is a normal cancel.
 */
@Mod(PerfectCast.MOD_ID)
public final class PerfectCast {

    public static final String MOD_ID = "immersive_casting";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public PerfectCast(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.SERVER, PerfectCastConfig.SPEC);

        modBus.addListener((RegisterPayloadHandlersEvent event) -> {
            // Client and server must register the same version string. Bump it when a payload's
            // fields change.
            final PayloadRegistrar registrar = event.registrar("2");
            registrar.playToServer(HoldPacket.TYPE, HoldPacket.CODEC, HoldPacket::handle);
            // The Perfect flash is played on the client.
            registrar.playToClient(PerfectPacket.TYPE, PerfectPacket.CODEC, (message, context) ->
                    context.enqueueWork(CastFeel::onPerfect));
        });

        // HIGH priority so that a Perfect release cancels the stop before normal-priority
        // listeners see it.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, PerfectCastEvents::onUseStop);
        NeoForge.EVENT_BUS.addListener(PerfectCastEvents::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(PerfectCastEvents::onSpellOnCast);
        NeoForge.EVENT_BUS.addListener(PerfectCastEvents::onSpellDamage);
        // Per-player state is dropped on logout so the maps do not keep players who have left.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent event) ->
                PerfectCastEvents.forget(event.getEntity()));
        // The maps are static and outlive a world in the same JVM, so they are emptied when the
        // server stops.
        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent event) ->
                PerfectCastEvents.clear());

        LOGGER.info("Immersive Casting loaded");
    }
}
