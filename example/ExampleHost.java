// The example host (not part of the mod jar): does what NeoForge, Minecraft and Iron's Spells 'n
// Spellbooks would do for one player in a singleplayer world, client and server in one process. It
// loads the mod on real event buses, then reads the player's actions from standard input, one command
// a line, and prints one line for each thing it receives.

import com.electronwill.nightconfig.toml.TomlFormat;
import com.mojang.blaze3d.platform.InputConstants;

import dev.gallano.perfectcast.PerfectCast;
import dev.gallano.perfectcast.client.PerfectCastClientMod;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.player.ClientMagicData;
import io.redspace.ironsspellbooks.player.KeyMappings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.joml.Vector3f;

/**
 * One instance holds the whole session. Commands between ticks only change key states, select
 * spells or queue work, and anything meant for the other side waits in inFlight until a later
 * tick() hands it on, so output lines follow the tick order rather than the order the commands
 * came in.
 */
public final class ExampleHost {
    /**
     * Length of one game tick at 20 ticks a second; tick() moves the clock by this much. Half a
     * ping in ticks is latency / 2 / 50 = latency / 100, which is the sum send() uses.
     */
    private static final int TICK_MS = 50;
    /** The targeting colours of the schools, for the dust in their swirl; other schools get white. */
    private static final Map<String, Vector3f> SCHOOL_COLORS = Map.of(
            "fire", new Vector3f(1f, 0.4f, 0f), "ice", new Vector3f(0.6f, 0.85f, 1f),
            "lightning", new Vector3f(0.5f, 0.8f, 1f), "holy", new Vector3f(1f, 0.95f, 0.65f),
            "ender", new Vector3f(0.7f, 0.3f, 1f), "blood", new Vector3f(0.75f, 0.1f, 0.15f),
            "nature", new Vector3f(0.4f, 0.8f, 0.25f), "eldritch", new Vector3f(0.2f, 0.55f, 0.5f));

    /**
     * The client singleton: the host writes its screen and player fields directly and takes the
     * use key from its options.
     */
    private final Minecraft mc = Minecraft.getInstance();
    /**
     * Server and client levels are each advanced once per tick, so their clocks stay in step;
     * hit() strikes the target dummy of the server level.
     */
    private final ServerLevel level = new ServerLevel();
    private final Level clientLevel = new Level();
    /**
     * Command words for the three inputs. quick binds only the first quick-cast mapping, and the
     * pressed state lives on each KeyMapping, not in the host.
     */
    private final Map<String, KeyMapping> inputs = Map.of("use", mc.options.keyUse,
            "cast", KeyMappings.SPELLBOOK_CAST_ACTIVE_KEYMAP, "quick", KeyMappings.QUICK_CAST_MAPPINGS.get(0));
    /** Packets on their way, delivered in order once their tick comes. */
    private final List<InFlight> inFlight = new ArrayList<>();
    /**
     * Captured once at construction in placing order, and drawn in that order every tick.
     */
    private final Map<ResourceLocation, LayeredDraw.Layer> layers;
    /**
     * Null while logged out; player() turns that into bad input for commands that need a player.
     */
    private ServerPlayer player;
    /**
     * The spell the next cast press starts; it stays null until a spell command succeeds, and
     * startCast does nothing while it is null.
     */
    private AbstractSpell selected;
    /**
     * Set only when a cast actually starts, and kept across logout and login, so a bare hit after
     * relogging still uses the last spell.
     */
    private AbstractSpell lastCast;
    private long ticks;
    /**
     * The last printed modifier as four-decimal text. Starting at "1.0000" means an unchanged
     * modifier of 1 prints nothing, and afterwards only changes are printed.
     */
    private String fov = "1.0000";

    /**
     * Every mod must be built on the shared bus before the registration events are posted, and
     * payloads must be registered before receive() decodes anything. The configs are loaded before
     * any command runs.
     */
    private ExampleHost(Path configFolder) throws IOException {
        // One bus carries the lifecycle events of all three mods; game events go to
        // NeoForge.EVENT_BUS instead.
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(PerfectCast.MOD_ID);
        // Iron's loads first, so its cast bar layer is there for the mod to draw above.
        new IronsSpellbooks(modBus);
        // Both mod classes get the same container, so every config either one registers turns up
        // in the container.getConfigs() loop below.
        new PerfectCast(modBus, container);
        new PerfectCastClientMod(modBus, container);
        // Fills PayloadRegistrar.REGISTERED, which receive() looks up by id to decode and handle
        // each packet.
        modBus.post(new RegisterPayloadHandlersEvent());
        PayloadRegistrar.REGISTERED.forEach((id, registration) -> System.out.println("payload " + id + " version "
                + registration.version() + (registration.toServer() ? " to server" : " to client")));
        layers = modBus.post(new RegisterGuiLayersEvent()).getLayers();
        System.out.println("gui layers " + layers.keySet());
        for (Map.Entry<ModConfig.Type, ModConfigSpec> config : container.getConfigs().entrySet()) {
            // For the client config of mod id immersive_casting this resolves to
            // immersive_casting-client.toml inside the given folder.
            Path file = configFolder.resolve(container.getModId() + "-" + config.getKey().extension() + ".toml");
            System.out.println("config " + config.getKey() + (Files.exists(file) ? " from " + file.getFileName() : " defaults"));
            // A missing file loads an empty map, so the spec keeps its defaults.
            config.getValue().load(Files.exists(file) ? read(file) : Map.of());
        }
        // The session starts logged in, so a script needs no login command.
        login();
    }

    /** Plays the session on standard input; an argument names the folder of the config files. */
    public static void main(String[] args) throws IOException {
        // With no argument, Path.of("") is the working directory, so the config files are looked
        // for there.
        ExampleHost host = new ExampleHost(Path.of(args.length > 0 ? args[0] : ""));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && host.command(line.trim()); line = in.readLine()) {
            // Each command has run; stop ends the session.
        }
    }

    /**
     * Parses the whole TOML file and returns its top-level values by key, the form the spec's load
     * takes.
     */
    private static Map<String, Object> read(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file)) {
            return TomlFormat.instance().createParser().parse(reader).valueMap();
        }
    }

    /** Runs one command; false once the server has stopped. */
    private boolean command(String line) {
        // A blank line splits into a single empty word and falls into the no-op case, as does a
        // first word of "#".
        String[] words = line.split("\\s+");
        try {
            switch (words[0]) {
                case "", "#" -> { }
                case "spell" -> spell(words);
                // send() reads the latency each time work is queued, so a new ping applies to
                // packets sent afterwards, not to ones already in flight.
                case "ping" -> player().connection.setLatency(Integer.parseInt(words[1]));
                case "press" -> input(words[1], true);
                case "release" -> input(words[1], false);
                // Both edges happen between the same two ticks, so the client sees a press and a
                // release before its next tick.
                case "click" -> {
                    input(words[1], true);
                    input(words[1], false);
                }
                // Any non-null screen blocks presses in input(); the value is only ever compared
                // with null.
                case "screen" -> mc.screen = switch (words[1]) {
                    case "open" -> "inventory";
                    case "close" -> null;
                    default -> throw new IllegalArgumentException("screen takes open or close");
                };
                case "tick" -> {
                    // Defaults to one tick; a count of zero or less runs none.
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                        tick();
                    }
                }
                case "hit" -> hit(words);
                case "logout" -> logout();
                case "login" -> login();
                case "stop" -> {
                    // Posted on the game bus so listeners can drop what they still hold; returning
                    // false then ends the read loop in main.
                    NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
                    System.out.println("server stopped");
                    return false;
                }
                default -> System.out.println("unknown command: " + line);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException badInput) {
            // A missing argument throws an array index error and a bad number throws
            // NumberFormatException, which is an IllegalArgumentException, so every malformed line
            // is reported here and the session goes on.
            System.out.println("bad input: " + line + (badInput.getMessage() == null ? "" : " (" + badInput.getMessage() + ")"));
        }
        return true;
    }

    private ServerPlayer player() {
        // Throwing IllegalArgumentException lets command() print "(not logged in)" instead of
        // acting on a null player.
        if (player == null) {
            throw new IllegalArgumentException("not logged in");
        }
        return player;
    }

    /** {@code spell ID SCHOOL CAST_TICKS DAMAGE} defines and selects a channelled spell; {@code spell ID} selects one. */
    private void spell(String[] words) {
        // Exactly two words select a spell. Any other count takes the define form, so "spell" with
        // fewer than four arguments fails on a missing word and is reported as bad input.
        if (words.length == 2) {
            selected = SpellRegistry.getSpell(words[1]);
            if (selected == null) {
                throw new IllegalArgumentException("unknown spell " + words[1]);
            }
        } else {
            // For "spell fireball fire 20 10" this defines a 20-tick fire spell that deals 10.
            int castTicks = Integer.parseInt(words[3]);
            if (castTicks < 1) {
                throw new IllegalArgumentException("a channelled spell takes at least 1 tick");
            }
            // The school always sits in the irons_spellbooks namespace, and a school name missing
            // from SCHOOL_COLORS gets white dust.
            selected = new AbstractSpell(words[1], new SchoolType(ResourceLocation.fromNamespaceAndPath("irons_spellbooks",
                    words[2]), SCHOOL_COLORS.getOrDefault(words[2], new Vector3f(1f, 1f, 1f))), castTicks,
                    Float.parseFloat(words[4]));
            // Registered so that a later spell or hit command can find it by id.
            SpellRegistry.register(selected);
        }
        System.out.println("selected " + selected.getSpellId() + " (" + selected.getSchoolType().getId().getPath() + ", "
                + selected.getCastTime() + " ticks)");
    }

    /** A cast input goes down or up, between two ticks. */
    private void input(String name, boolean down) {
        KeyMapping key = inputs.get(name);
        if (key == null) {
            throw new IllegalArgumentException("inputs are use, cast and quick");
        }
        // The login check comes before any key change, so a press while logged out leaves the key
        // as it was.
        ServerPlayer caster = player();
        // A press while a screen is open goes to the screen; a release always lets go.
        if (key.isDown() != down && (!down || mc.screen == null)) {
            // Only a real edge gets here: pressing a held key or releasing a released one changes
            // nothing and starts no cast.
            key.setDown(down);
            if (down) {
                startCast(caster, key);
            } else if (key == mc.options.keyUse && caster.isUsingItem()) {
                // Releasing use while a scroll is in use queues the item-use Stop for the server,
                // delayed like any packet. If a listener cancels the Stop, the player keeps using
                // the item.
                send("release use item", () -> {
                    if (!NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Stop(caster)).isCanceled()) {
                        caster.stopUsingItem();
                    }
                });
            }
        }
        // The raw input event goes out for every press and release, including those the screen
        // blocked or that changed nothing. Mouse bindings post a mouse-button event and others a
        // key event with scan code 0.
        InputConstants.Key pressed = key.getKey();
        int action = down ? InputConstants.PRESS : InputConstants.RELEASE;
        NeoForge.EVENT_BUS.post(pressed.type() == InputConstants.Type.MOUSE
                ? new InputEvent.MouseButton.Post(pressed.value(), action)
                : new InputEvent.Key(pressed.value(), 0, action));
    }

    /** Iron's starts the selected spell's cast on the server at once: from a scroll with the use key. */
    private void startCast(ServerPlayer caster, KeyMapping key) {
        // No selected spell, or a cast already running, means nothing happens, so a second press
        // cannot restart a cast.
        if (selected == null || MagicData.getPlayerMagicData(caster).isCasting()) {
            return;
        }
        if (key != mc.options.keyUse) {
            // The cast and quick keys cast from the spellbook without any item.
            IronsSpellbooks.startCast(caster, selected, CastSource.SPELLBOOK);
        } else if (caster.scrollsInHand > 0) {
            // Item use starts before the cast, so a later release of use finds isUsingItem true
            // and queues the Stop.
            caster.startUsingItem();
            IronsSpellbooks.startCast(caster, selected, CastSource.SCROLL);
        } else {
            System.out.println("no scroll in hand");
            // Returning here leaves lastCast unchanged when no cast started.
            return;
        }
        lastCast = selected;
    }

    /** {@code hit [SPELL]}: a hit of the last cast spell, or of the named one, lands on the dummy. */
    private void hit(String[] words) {
        AbstractSpell spell = words.length > 1 ? SpellRegistry.getSpell(words[1]) : lastCast;
        if (spell == null) {
            throw new IllegalArgumentException(words.length > 1 ? "unknown spell " + words[1] : "no spell cast yet");
        }
        // Needs a logged-in player, so a hit while logged out is bad input even when the spell is
        // known.
        spell.hit(player(), level.targetDummy);
    }

    private void login() {
        // A second login is rejected. Each login makes new server and client player objects, so
        // nothing stored on the old ones carries over.
        if (player != null) {
            throw new IllegalArgumentException("already logged in");
        }
        player = new ServerPlayer("player", level);
        mc.player = new Player("player", clientLevel);
        System.out.println("logged in");
    }

    private void logout() {
        ServerPlayer leaving = player();
        // The client logout is posted while mc.player is still set, and the server event gets the
        // leaving player explicitly, so both sides' listeners still see the player they drop.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        mc.player = null;
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(leaving));
        // From here on tick() skips the cast, player-tick and sync steps until the next login.
        player = null;
        System.out.println("logged out");
    }

    /** One game tick: client, packets, server, the client's copy of the cast, a HUD frame, the FOV. */
    private void tick() {
        // The clock moves first, so anything timed in milliseconds during this tick sees a full 50
        // ms more.
        Util.advanceMillis(TICK_MS);
        ticks++;
        System.out.println("-- tick " + ticks);
        // The client tick runs before deliver(), so a packet it sends now, such as a hold report,
        // can arrive in this same tick at zero ping.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        deliver();
        level.tickTime();
        clientLevel.tickTime();
        if (player != null) {
            // Iron's cast step runs before the player tick event, and the client copy is synced
            // after both, so the HUD below draws this tick's cast state.
            IronsSpellbooks.tickCast(player);
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
            ClientMagicData.sync(MagicData.getPlayerMagicData(player));
        }
        GuiGraphics graphics = new GuiGraphics(320, 240);
        layers.forEach((name, layer) -> {
            // A cancelled Pre event skips the layer and prints a hidden line, which is how one
            // layer can stand in for another during a tick.
            if (NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(name)).isCanceled()) {
                System.out.println("hud " + name + " hidden");
            } else {
                // Every layer is given a partial tick of 0.
                layer.render(graphics, runsNormally -> 0f);
            }
        });
        // The modifier starts at 1 and passes through the event's listeners. Because the
        // four-decimal text is what gets compared, a change below 0.00005 prints nothing.
        String modifier = String.format("%.4f", NeoForge.EVENT_BUS.post(new ComputeFovModifierEvent(1f)).getNewFovModifier());
        if (!modifier.equals(fov)) {
            fov = modifier;
            System.out.println("fov " + fov);
        }
    }

    /** Hands on the packets whose time has come; each way takes half the ping. */
    private void deliver() {
        // Packets sent since the last delivery are queued with the same lag as host actions. They
        // carry no name because receive() prints their own line.
        for (PacketDistributor.Sent sent : PacketDistributor.SENT) {
            send(null, () -> receive(sent));
        }
        // Cleared so each packet is queued once. Anything sent while the deliveries below run
        // lands here and waits for the next tick, so a reply comes one tick after its cause at the
        // earliest.
        PacketDistributor.SENT.clear();
        // The due packets are copied out and removed before any runs, so work a delivery queues is
        // kept for later rather than run in this pass; they run in the order they were queued.
        List<InFlight> due = inFlight.stream().filter(packet -> packet.tick() <= ticks).toList();
        inFlight.removeAll(due);
        due.forEach(packet -> {
            if (packet.name() != null) {
                System.out.println("packet to server " + packet.name());
            }
            packet.delivery().run();
        });
    }

    private void send(String name, Runnable delivery) {
        // Due tick is now plus latency / 100. A ping of 150 gives 1 tick, 600 gives 6, and 0 or no
        // player gives 0. Either way the work runs at the next deliver(), since queued work never
        // runs before then.
        inFlight.add(new InFlight(ticks + (player == null ? 0 : player.connection.latency() / 100), name, delivery));
    }

    /**
     * The registry holds registrations of unknown payload type; the cast lets codec and handler
     * share one type T.
     */
    @SuppressWarnings("unchecked")
    private <T extends CustomPacketPayload> void receive(PacketDistributor.Sent sent) {
        // No target means the packet goes to the server, so the handler gets the server player,
        // otherwise the client player. A one-byte hold packet prints as [01], and the perfect
        // packet carries no bytes and prints [].
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.REGISTERED.get(sent.id());
        T message = registration.codec().decode(new RegistryFriendlyByteBuf(sent.bytes()));
        System.out.println("packet " + (sent.to() == null ? "to server " : "to client ") + sent.id() + " ["
                + HexFormat.of().formatHex(sent.bytes()) + "] " + message);
        registration.handler().accept(message, new Context(sent.to() == null ? player : mc.player));
    }

    /**
     * Due tick, a label printed on delivery (null for decoded packets), and the work to run.
     */
    private record InFlight(long tick, String name, Runnable delivery) {}

    /** Both sides run their work on this one thread at once. */
    private record Context(Player player) implements IPayloadContext {
        @Override
        public void enqueueWork(Runnable task) {
            // The task runs before this returns, so a handler's work is done inside deliver(),
            // before the server's cast step of the same tick.
            task.run();
        }
    }
}
