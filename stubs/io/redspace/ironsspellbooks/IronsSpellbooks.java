// Stand-in for the Iron's Spells 'n Spellbooks mod itself (served by no registry): its cast bar layer,
// its cast clock, and its handling of a scroll's release, as the mod's own calls and comments
// describe them.
package io.redspace.ironsspellbooks;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.item.Scroll;
import io.redspace.ironsspellbooks.player.ClientMagicData;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

public final class IronsSpellbooks {
    public static final ResourceLocation CAST_BAR = ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "cast_bar");
    private static final ResourceLocation ICONS =
            ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "textures/gui/icons.png");

    public IronsSpellbooks(IEventBus modBus) {
        modBus.addListener((RegisterGuiLayersEvent event) -> event.registerAboveAll(CAST_BAR, IronsSpellbooks::renderCastBar));
        NeoForge.EVENT_BUS.addListener(IronsSpellbooks::onUseStop);
    }

    /** A press of a cast input starts the spell's cast on the server at once. */
    public static void startCast(ServerPlayer player, AbstractSpell spell, CastSource source) {
        MagicData.getPlayerMagicData(player).initiateCast(spell, 1, spell.getCastTime(), source);
        System.out.println("cast started " + spell.getSpellId() + " from " + source + ", " + spell.getCastTime() + " ticks");
    }

    /**
     * The cast clock, once a server tick: the remaining ticks count down and then wait at 0, where a
     * cast that is not an item use completes by itself.
     */
    public static void tickCast(ServerPlayer player) {
        MagicData data = MagicData.getPlayerMagicData(player);
        if (!data.isCasting()) {
            return;
        }
        if (data.getCastDurationRemaining() > 0) {
            data.handleCastDuration();
        } else if (data.getCastSource() != CastSource.SCROLL) {
            complete(player, data);
        }
    }

    /** Letting go of a scroll cancels its cast while time is left, and completes it at 0. */
    private static void onUseStop(LivingEntityUseItemEvent.Stop event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        MagicData data = MagicData.getPlayerMagicData(player);
        if (!data.isCasting() || data.getCastSource() != CastSource.SCROLL) {
            return;
        }
        if (data.getCastDurationRemaining() > 0) {
            Utils.serverSideCancelCast(player);
        } else {
            complete(player, data);
        }
    }

    private static void complete(ServerPlayer player, MagicData data) {
        AbstractSpell spell = SpellRegistry.getSpell(data.getCastingSpellId());
        CastSource source = data.getCastSource();
        spell.castSpell(player.level(), data.getCastingSpellLevel(), player, source, true);
        if (source == CastSource.SCROLL) {
            Scroll.attemptRemoveScrollAfterCast(player);
        }
        spell.onServerCastComplete(player.level(), data.getCastingSpellLevel(), player, data, false);
    }

    private static void renderCastBar(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (ClientMagicData.isCasting()) {
            graphics.blit(ICONS, graphics.guiWidth() / 2 - 27, graphics.guiHeight() / 2 + graphics.guiHeight() / 8,
                    0f, 42f, 54, 21, 256, 256);
        }
    }
}
