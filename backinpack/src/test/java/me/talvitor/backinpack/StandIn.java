/*
 * Starts the plug-in in a ConsoleServer rooted in the given folder and lets a test type console
 * lines and read what they print. The jar is built once from target/classes, cached in a static
 * field and copied into the folder's plugins directory on every start. One byte buffer catches all
 * server output; start and type each reset it first, so startLog holds only start output and type
 * returns only what its own lines printed. restart types stop, then starts a new server on the
 * same folder.
 */
package me.talvitor.backinpack;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import standin.ConsoleServer;

/**
 * The plug-in, packed from target/classes, in a stand-in server in a folder of its own.
 */
class StandIn {
    /**
     * Shared by every instance; jar() builds it on first use and then returns the same file.
     */
    private static Path jar;
    final Path folder;
    final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    ConsoleServer server;
    String startLog;

    StandIn(Path folder) throws Exception {
        this.folder = folder;
        start();
    }

    void start() throws Exception {
        Files.createDirectories(folder.resolve("plugins"));
        // REPLACE_EXISTING lets restart copy over the jar left by the previous start.
        Files.copy(jar(), folder.resolve("plugins/BackInPack.jar"), StandardCopyOption.REPLACE_EXISTING);
        buffer.reset();
        server = new ConsoleServer(folder.toFile(), new PrintStream(buffer, true, UTF_8));
        server.start();
        startLog = buffer.toString(UTF_8);
    }

    void restart() throws Exception {
        type("stop");
        start();
    }

    /** What the typed lines printed. */
    String type(String... lines) {
        buffer.reset();
        for (String line : lines) {
            server.type(line);
        }
        return buffer.toString(UTF_8);
    }

    Path file(String path) {
        // Resolves under plugins/BackInPack, so file("config.yml") gives
        // folder/plugins/BackInPack/config.yml.
        return folder.resolve("plugins/BackInPack").resolve(path);
    }

    /** Replaces text in a file of the plug-in's data folder. */
    void edit(String path, String from, String to) throws IOException {
        String text = Files.readString(file(path));
        // Fails when from is absent, so a test whose edit no longer matches the file does not go
        // on unchanged.
        if (!text.contains(from)) {
            throw new IllegalArgumentException(from + " is not in " + path);
        }
        // String.replace changes every occurrence of from, not only the first.
        Files.writeString(file(path), text.replace(from, to));
    }

    /**
     * Synchronized so that tests starting at once build a single jar.
     */
    private static synchronized Path jar() throws IOException {
        if (jar == null) {
            jar = Files.createTempFile("BackInPack", ".jar");
            Path classes = Paths.get("target/classes");
            try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar)); Stream<Path> walk = Files.walk(classes)) {
                List<Path> files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
                for (Path file : files) {
                    // Entry names are relative to target/classes with forward slashes, as jar
                    // entries need, so me\talvitor\X.class on Windows becomes me/talvitor/X.class.
                    out.putNextEntry(new JarEntry(classes.relativize(file).toString().replace('\\', '/')));
                    Files.copy(file, out);
                }
            }
        }
        return jar;
    }
}
