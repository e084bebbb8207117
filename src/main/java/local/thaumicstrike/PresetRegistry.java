/*
 * Holds the ritual presets the game can look up by id. They come from four bundled JSON
 * definitions, presets registered in code, and .json files in the game directory's
 * thaumicstrike/presets folder. A reload reads the folder into a LoadResult, and publish makes it
 * the visible state only when every file loaded cleanly. Otherwise the previous presets stay
 * visible and the new errors are kept for reporting. The same read-then-publish path runs as a
 * data-pack reload listener (prepare, then apply) and on demand through reloadLocal.
 */
package local.thaumicstrike;

import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.stream.Stream;

import local.thaumicstrike.api.RitualPreset;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

public final class PresetRegistry extends SimplePreparableReloadListener<PresetRegistry.LoadResult> {
    /**
     * Presets added through register. Each directory read merges them over the built-ins, and get
     * and ids also fall back to them between reloads.
     */
    private static final Map<String, RitualPreset> REGISTERED = new ConcurrentSkipListMap<>();
    private static final Map<String, RitualPreset> BUILTINS = builtins();
    private record State(Map<String, RitualPreset> presets, List<String> errors) {}
    record LoadResult(Map<String, RitualPreset> presets, List<String> errors) {}
    /**
     * Starts with only the built-ins and no errors. It is volatile, so readers on other threads
     * see each State that publish replaces.
     */
    private static volatile State state = new State(BUILTINS, List.of());
    public static Path directory() { return FMLPaths.GAMEDIR.get().resolve("thaumicstrike/presets"); }
    public static void reload(AddReloadListenerEvent e) { e.addListener(new PresetRegistry()); }
    public static void register(RitualPreset p) { REGISTERED.put(p.id(), p); }
    public static RitualPreset get(String id) {
        // The published state is checked first, and registered presets only fill gaps, such as a
        // preset registered after the last reload.
        RitualPreset p = state.presets.get(id); if (p == null) p = REGISTERED.get(id);
        if (p == null) throw new IllegalArgumentException("Unknown preset: " + id); return p;
    }
    public static Set<String> ids() {
        TreeSet<String> ids = new TreeSet<>(state.presets.keySet()); ids.addAll(REGISTERED.keySet()); return ids;
    }
    public static List<String> errors() { return state.errors; }
    public static boolean reloadLocal() { return publish(readDirectory(directory())); }
    private static Map<String, RitualPreset> builtins() {
        LinkedHashMap<String, RitualPreset> result = new LinkedHashMap<>();
        // A missing or unparsable built-in is rethrown as ExceptionInInitializerError, so the
        // class fails to initialise instead of running without it.
        for (String name : List.of("default", "classic", "cataclysm", "destructive_demo")) try (InputStream in = PresetRegistry.class.getResourceAsStream("/data/thaumicstrike/thaumicstrike/" + name + ".json")) {
            result.put("thaumicstrike:" + name, RitualPreset.parse("thaumicstrike:" + name, new String(Objects.requireNonNull(in).readAllBytes(), StandardCharsets.UTF_8)));
        } catch (Exception ex) { throw new ExceptionInInitializerError(ex); }
        return Map.copyOf(result);
    }
    static LoadResult readDirectory(Path directory) {
        // Later puts override earlier ones. A registered preset replaces a built-in with the same
        // id, and a file replaces either only when its id matches.
        Map<String, RitualPreset> next = new LinkedHashMap<>(BUILTINS); next.putAll(REGISTERED); List<String> failures = new ArrayList<>();
        try (Stream<Path> files = Files.list(directory)) {
            // Sorting processes files, and reports their errors, in a stable name order.
            for (Path file : files.filter(p -> p.getFileName().toString().endsWith(".json")).sorted().toList()) {
                String name = file.getFileName().toString();
                try {
                    if (!Files.isRegularFile(file, LinkOption.NOFOLLOW_LINKS)) throw new IllegalArgumentException("$: expected a regular JSON file");
                    if (!name.matches("[a-z0-9_.-]+\\.json")) throw new IllegalArgumentException("$: filename must use lowercase a-z, digits, _, - or .");
                    if (Files.size(file) > 1024 * 1024) throw new IllegalArgumentException("$: preset exceeds 1 MiB input limit");
                    // Strips the five-character .json suffix, so fire_storm.json becomes
                    // thaumicstrike_custom:fire_storm.
                    String id = "thaumicstrike_custom:" + name.substring(0, name.length() - 5);
                    next.put(id, RitualPreset.parse(id, Files.readString(file, StandardCharsets.UTF_8)));
                } catch (Exception ex) { failures.add(name + ": " + ex.getMessage()); }
            }
        } catch (Exception ex) { failures.add("presets/: " + ex.getMessage()); }
        // Each failing file adds one entry and the loop continues, so one result can carry several
        // errors. An unlistable folder, such as a missing one, yields a single presets/ entry.
        return new LoadResult(Map.copyOf(next), List.copyOf(failures));
    }
    static synchronized boolean publish(LoadResult result) {
        // Any error rejects the whole result. The previous presets stay, but the stored errors are
        // replaced, so errors() always reflects the latest attempt.
        if (result.errors.isEmpty()) { state = new State(result.presets, List.of()); return true; }
        state = new State(state.presets, result.errors);
        for (String error : result.errors) LogUtils.getLogger().error("Preset reload rejected; previous definitions retained: {}", error);
        return false;
    }
    /**
     * Runs the folder read during the reload's preparation stage, and apply then publishes the
     * result.
     */
    @Override protected LoadResult prepare(ResourceManager manager, ProfilerFiller profiler) { return readDirectory(directory()); }
    @Override protected void apply(LoadResult result, ResourceManager manager, ProfilerFiller profiler) { publish(result); }
}
