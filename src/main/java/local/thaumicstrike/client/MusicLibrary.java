/*
 * Client-side catalogue of MP3 files under the game directory's thaumicstrike/music folder. scan
 * runs on one daemon worker thread: it walks the folder, hashes each file with SHA-256, and either
 * reuses or creates a decoded PCM file and JSON analysis in the .cache subfolder, named by that
 * hash. It then picks a timing and publishes the results on the Minecraft main thread. save writes
 * the chosen track and timing to selection.json, which the next scan reads to restore the
 * selection. Shared state lives in volatile fields that are replaced wholesale with immutable
 * lists, so readers see either the old or the new list.
 */
package local.thaumicstrike.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import local.thaumicstrike.music.MusicAnalysis;
import local.thaumicstrike.music.MusicTiming;

import net.minecraft.client.Minecraft;
import net.neoforged.fml.loading.FMLPaths;

public final class MusicLibrary {
    /**
     * Immutable; withTiming returns a copy that differs only in timing.
     */
    public record Track(String name, String relativePath, String hash, Path pcm, MusicAnalysis.Result analysis, MusicTiming timing) {
        Track withTiming(MusicTiming t) { return new Track(name, relativePath, hash, pcm, analysis, t); }
    }
    /**
     * JSON shape of selection.json: the track's path relative to the music root plus its saved
     * timing.
     */
    private record Saved(String path, MusicTiming timing) {}
    private static final Gson JSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * A single thread keeps scans and decodes sequential; as a daemon it does not keep the JVM
     * alive.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> { Thread t = new Thread(r, "Thaumic music analysis"); t.setDaemon(true); return t; });
    private static volatile List<Track> tracks = List.of();
    private static volatile Track selected;
    private static volatile String status = "尚未扫描";
    private static volatile boolean busy;

    public static Path root() { return FMLPaths.GAMEDIR.get().resolve("thaumicstrike/music"); }
    private static Path cache() { return root().resolve(".cache"); }
    public static List<Track> tracks() { return tracks; }
    public static Track selected() { return selected; }
    public static String status() { return status; }
    public static boolean busy() { return busy; }

    public static void scan() {
        // While a scan is in progress, further calls return immediately.
        if (busy) return;
        busy = true; status = "正在扫描与分析 MP3…";
        WORKER.execute(() -> {
            try {
                Files.createDirectories(cache());
                ArrayList<Track> result = new ArrayList<>();
                ArrayList<String> errors = new ArrayList<>();
                Saved saved = readSelection();
                try (var paths = Files.walk(root(), 3)) {
                    // The walk goes at most three levels below the root, skips symbolic links and
                    // anything inside the cache, and sorts paths so track order is stable between
                    // scans.
                    for (Path file : paths.filter(p -> Files.isRegularFile(p, LinkOption.NOFOLLOW_LINKS) && p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".mp3") && !p.startsWith(cache())).sorted().toList()) {
                        status = "正在分析：" + file.getFileName();
                        try {
                            String hash = hash(file);
                            // Cache names come from the content hash, so a renamed or moved file
                            // with identical bytes reuses its existing decode.
                            Path pcm = cache().resolve(hash + ".pcm");
                            Path meta = cache().resolve(hash + ".json");
                            MusicAnalysis.Result analysis = null;
                            // Reuse the cached decode only if its format version and PCM size still match
                            if (Files.isRegularFile(pcm) && Files.isRegularFile(meta)) {
                                try {
                                    analysis = JSON.fromJson(Files.readString(meta), MusicAnalysis.Result.class);
                                    // The PCM size must equal frames × channels × 2 bytes; for
                                    // example, 1000 stereo frames must be exactly 4000 bytes. Any
                                    // mismatch, parse error or missing energy or onset data forces
                                    // a fresh decode.
                                    if (analysis.version() != 2 || Files.size(pcm) != analysis.frames() * analysis.channels() * 2L || analysis.energy() == null || analysis.onset() == null) analysis = null;
                                } catch (RuntimeException | IOException ignored) { analysis = null; }
                            }
                            if (analysis == null) {
                                // Decoding goes to a .part file that is then moved into place, so
                                // an interrupted decode never leaves a partial file under the .pcm
                                // name. The finally block removes any leftover .part.
                                Path tmp = cache().resolve(hash + ".part");
                                try {
                                    analysis = MusicAnalysis.decode(file, tmp);
                                    Files.move(tmp, pcm, StandardCopyOption.REPLACE_EXISTING);
                                    // Metadata is written after the PCM. If this write fails, the
                                    // next scan finds no metadata and decodes again.
                                    atomicText(meta, JSON.toJson(analysis));
                                } finally { Files.deleteIfExists(tmp); }
                            }
                            String relative = root().relativize(file).toString();
                            // Timing precedence: defaults built from the suggested start, then the
                            // file read by readExample, then the saved selection. The saved
                            // selection applies only when both path and hash match and it passes
                            // validation.
                            MusicTiming timing = MusicTiming.defaults(hash, analysis.suggestedStart());
                            try { timing = MusicTiming.readExample(root().resolve("示例卡点.json"), hash, analysis.duration()).orElse(timing); }
                            catch (Exception ex) { errors.add("示例卡点.json: " + ex.getMessage()); }
                            if (saved != null && relative.equals(saved.path()) && saved.timing() != null && saved.timing().hash().equals(hash)) {
                                try { timing = validated(saved.timing(), analysis.duration()); } catch (IllegalArgumentException ignored) {}
                            }
                            result.add(new Track(file.getFileName().toString(), relative, hash, pcm, analysis, timing));
                        } catch (Exception e) { errors.add(file.getFileName() + ": " + e.getMessage()); }
                    }
                }
                Track choice = null;
                // Relative paths are unique within one walk, so at most one track matches.
                // Otherwise the first track in sorted order is chosen.
                if (saved != null) for (Track t : result) if (t.relativePath().equals(saved.path())) choice = t;
                if (choice == null && !result.isEmpty()) choice = result.getFirst();
                List<Track> ready = List.copyOf(result); Track readyChoice = choice;
                // Publishing and clearing busy both happen on the main thread, so no new scan
                // starts until the results are visible. The status is either the track count or
                // every per-file error joined together.
                Minecraft.getInstance().execute(() -> { tracks = ready; selected = readyChoice; status = errors.isEmpty() ? "已加载 " + ready.size() + " 首歌曲" : String.join("；", errors); busy = false; });
            } catch (Exception e) { status = "音乐导入失败：" + e.getMessage(); busy = false; }
        });
    }

    public static MusicTiming validated(MusicTiming t, double duration) {
        // The clip start may not exceed duration minus 75, floored at 0, plus a 0.02 tolerance.
        // With a duration of 200 the limit is 125.02; with 60 the limit is 0.02.
        if (t.clipStart() > Math.max(0, duration - 75) + .02) throw new IllegalArgumentException("片段起点超出歌曲范围");
        return t;
    }
    public static void save(Track track, MusicTiming timing) throws IOException {
        // Validation runs before anything is written, so an out-of-range timing is never
        // persisted.
        validated(timing, track.analysis().duration());
        atomicText(root().resolve("selection.json"), JSON.toJson(new Saved(track.relativePath(), timing)));
        selected = track.withTiming(timing);
        ArrayList<Track> updated = new ArrayList<>(tracks);
        // The matching entry is swapped for the updated track inside a fresh immutable copy, so
        // concurrent readers of tracks are unaffected.
        for (int i=0; i<updated.size(); i++) if (updated.get(i).relativePath().equals(track.relativePath())) updated.set(i, selected);
        tracks = List.copyOf(updated); status = "已保存；下一场生效";
    }
    private static Saved readSelection() { try { return JSON.fromJson(Files.readString(root().resolve("selection.json")), Saved.class); } catch (Exception e) { return null; } }
    /**
     * Writes to a .tmp sibling and then moves it over the target, atomically where the filesystem
     * allows and as a plain replacing move otherwise.
     */
    private static void atomicText(Path file, String text) throws IOException { Files.createDirectories(file.getParent()); Path tmp = file.resolveSibling(file.getFileName() + ".tmp"); Files.writeString(tmp, text); try { Files.move(tmp, file, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING); } catch (AtomicMoveNotSupportedException e) { Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING); } }
    public static Track byHash(String hash) { for (Track t : tracks) if (t.hash().equals(hash)) return t; return null; }
    /**
     * An empty hash in the preset's externalMusic section means the user's selected track is used.
     * Otherwise the track is looked up by hash and may be null if the library lacks it.
     */
    static Track forPreset() { String hash = StrikeClient.preset().section("externalMusic").get("hash").getAsString(); return hash.isEmpty() ? selected : byHash(hash); }
    /**
     * The same empty-hash rule chooses between the track's own saved clip start and the preset's
     * clipStart.
     */
    static double startForPreset(Track track) { JsonObject m = StrikeClient.preset().section("externalMusic"); return m.get("hash").getAsString().isEmpty() ? track.timing().clipStart() : m.get("clipStart").getAsDouble(); }
    /**
     * Streams the file in 64 KiB chunks and returns the digest as lowercase hex.
     */
    private static String hash(Path file) throws IOException, NoSuchAlgorithmException { MessageDigest digest = MessageDigest.getInstance("SHA-256"); try (InputStream in = Files.newInputStream(file)) { byte[] buf = new byte[65536]; int n; while ((n = in.read(buf)) != -1) digest.update(buf, 0, n); } return HexFormat.of().formatHex(digest.digest()); }
    private MusicLibrary() {}
}
