/*
 * Copies bundled example files out of the jar into the game instance. install always handles the
 * presets group, and for a client it also handles the music group. Each group's files.txt resource
 * lists the files to copy into thaumicstrike/<group>. Files that already exist are kept, and a
 * version marker written at the end makes later runs skip the group.
 */
package local.thaumicstrike;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

public final class BundledExamples {
    public static void install(Path instance, boolean client) throws IOException {
        installGroup(instance, "presets"); if (client) installGroup(instance, "music");
    }

    private static void installGroup(Path instance, String group) throws IOException {
        Path root = instance.resolve("thaumicstrike").resolve(group), marker = root.resolve(".bundled-1.5.1");
        if (Files.exists(marker)) return; Files.createDirectories(root);
        String prefix = "/assets/thaumicstrike/examples/" + group + "/";
        try (InputStream list = resource(prefix + "files.txt")) {
            // Blank lines in files.txt are skipped. Each remaining line must name a jar resource,
            // or resource throws FileNotFoundException.
            for (String name : new String(list.readAllBytes(), StandardCharsets.UTF_8).lines().filter(s -> !s.isBlank()).toList())
                try (InputStream in = resource(prefix + name)) { try { Files.copy(in, root.resolve(name)); } catch (FileAlreadyExistsException ignored) {} }
        }
        // The marker is written only after every listed file has been copied. A failed copy leaves
        // the group unmarked, so it is retried on the next run.
        Files.writeString(marker, "1.5.1\n", StandardOpenOption.CREATE_NEW);
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = BundledExamples.class.getResourceAsStream(name);
        if (in == null) throw new FileNotFoundException(name); return in;
    }
    private BundledExamples() {}
}
