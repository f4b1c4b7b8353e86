/*
 * Runs the example host once under a loader of its own, with stdin set to the command script and
 * stdout captured into a buffer. Config text becomes TOML files in a new temporary folder, and
 * that folder's path is the host's only argument. System.in and System.out are process-wide, so
 * two sessions must not play at once on different threads.
 */
package dev.gallano.perfectcast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Plays commands through the example host, in a class loader of its own so that each session starts
 * as a fresh game would: new buses, and empty maps in the mod and the stand-ins.
 */
final class Session {
    final String output;
    /**
     * Classes loaded through this loader are copies separate from the test's own, and they still
     * hold the static state this run left.
     */
    final ClassLoader loader;

    private Session(String output, ClassLoader loader) {
        this.output = output;
        this.loader = loader;
    }

    /** Plays the commands, one a line, after writing the given config files into a fresh folder. */
    static Session play(Map<String, String> configs, String commands) throws Exception {
        Path folder = Files.createTempDirectory("session");
        for (Map.Entry<String, String> config : configs.entrySet()) {
            // A key of "client" writes immersive_casting-client.toml, and an empty map writes no
            // file at all.
            Files.writeString(folder.resolve("immersive_casting-" + config.getKey() + ".toml"), config.getValue());
        }
        URL[] classPath = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
                .map(Session::url).toArray(URL[]::new);
        // Because the parent is the platform loader, every class-path class is loaded anew, so
        // statics such as the Util clock restart at 10_000.
        ClassLoader loader = new URLClassLoader(classPath, ClassLoader.getPlatformClassLoader());
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(commands.getBytes(StandardCharsets.UTF_8)));
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            // Reflection is needed because this ExampleHost is not the test's class, and the
            // Object cast keeps the array as one argument rather than varargs.
            loader.loadClass("ExampleHost").getMethod("main", String[].class)
                    .invoke(null, (Object) new String[] {folder.toString()});
        } finally {
            // This runs even when main throws, so later tests print to the real console again.
            System.setIn(in);
            System.setOut(out);
        }
        return new Session(printed.toString(StandardCharsets.UTF_8), loader);
    }

    static Session play(String commands) throws Exception {
        return play(Map.of(), commands);
    }

    /** The lines printed during tick n, after its marker and before the next. */
    List<String> tick(int n) {
        List<String> lines = new ArrayList<>();
        boolean in = false;
        for (String line : output.split("\n")) {
            // For the lines "-- tick 1", "a", "-- tick 2", "b", tick(1) gives [a]. The exact match
            // keeps "-- tick 10" out of tick(1), and lines before the first marker are never
            // taken.
            if (line.startsWith("-- tick ")) {
                in = line.equals("-- tick " + n);
            } else if (in) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** How many printed lines start with the prefix. */
    long count(String prefix) {
        return output.lines().filter(line -> line.startsWith(prefix)).count();
    }

    private static URL url(String path) {
        try {
            // For an existing folder, toUri ends in a slash, which URLClassLoader needs in order
            // to read the entry as a directory rather than a jar.
            return Path.of(path).toUri().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
