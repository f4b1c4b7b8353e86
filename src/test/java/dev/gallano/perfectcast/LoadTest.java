/*
 * Checks that the mod loads. A host session with both config files must show the payloads, the GUI
 * layer and the configs the two entry classes register, along with a press reaching the server's
 * listeners. A second case reads the packaged mods.toml for the mod id and its required
 * dependencies.
 */
package dev.gallano.perfectcast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class LoadTest {

    @Test
    void bothEntryClassesRegisterWhatTheGameThenUses() throws Exception {
        // The client config is read from the client file and the server config from the server file.
        Session session = Session.play(Map.of("client", "sounds = false", "server", "perfectWindowTicks = 99"),
                "spell fireball fire 20 10\npress cast\ntick 1\nstop\n");
        assertTrue(session.output.contains("payload immersive_casting:hold version 2 to server"));
        assertTrue(session.output.contains("payload immersive_casting:perfect version 2 to client"));
        assertTrue(session.output.contains("gui layers [irons_spellbooks:cast_bar, immersive_casting:cast_bar_feel]"));
        assertTrue(session.output.contains("config CLIENT from immersive_casting-client.toml"));
        assertTrue(session.output.contains("config SERVER from immersive_casting-server.toml"));
        // An out-of-range window of 99 is corrected to 3 rather than refused, and the session goes
        // on.
        assertTrue(session.output.contains("config perfectWindowTicks = 99 is invalid, corrected to 3"));
        // The hold line is printed only after decoding with the registered codec, so it shows the
        // payload registration working end to end.
        assertTrue(session.tick(1).contains("packet to server immersive_casting:hold [01] HoldPacket[down=true]"));
        // The press reached the server's listeners: the cast is tracked and its swirl shown.
        assertTrue(session.tick(1).contains("particles flame x1"));
    }

    @Test
    void modsTomlDeclaresTheModAndItsDependencies() throws Exception {
        Config toml;
        // Read as a classpath resource.
        try (Reader reader = new InputStreamReader(
                LoadTest.class.getResourceAsStream("/META-INF/neoforge.mods.toml"), StandardCharsets.UTF_8)) {
            toml = TomlFormat.instance().createParser().parse(reader);
        }
        // mods is an array of tables, and the first one names the mod.
        List<Config> mods = toml.get("mods");
        assertEquals(PerfectCast.MOD_ID, mods.get(0).get("modId"));
        // Dependencies sit in a table named by the mod id, listed in the order neoforge,
        // minecraft, irons_spellbooks.
        List<Config> dependencies = toml.get(List.of("dependencies", PerfectCast.MOD_ID));
        assertEquals(List.of("neoforge", "minecraft", "irons_spellbooks"),
                dependencies.stream().map(d -> (String) d.get("modId")).toList());
        assertTrue(dependencies.stream().allMatch(d -> "required".equals(d.get("type"))));
    }
}
