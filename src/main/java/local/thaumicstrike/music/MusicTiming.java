/*
 * Holds validated per-song timing anchors and a clip start for a song identified by a 64-hex-digit
 * fingerprint, and uses them to retime ritual presets. Timings come from fixed defaults or from a
 * JSON example file whose fingerprint must match. remap stretches the canonical 75-second timeline
 * piecewise onto these anchors, and apply passes the preset's anchors and marks through it, stores
 * the fingerprint and clip start, and re-parses the preset.
 */
package local.thaumicstrike.music;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import local.thaumicstrike.api.RitualPreset;

public record MusicTiming(String hash, double clipStart, double charge, double launch, double blast) {
    public MusicTiming {
        if (hash == null || !hash.matches("[0-9a-f]{64}")) {
            throw new IllegalArgumentException("Invalid music fingerprint");
        }
        // Anchors must keep their order with gaps: launch at least 4 s after charge, and blast at
        // least 8 s after launch. The defaults 16, 32 and 70 satisfy this.
        if (!Double.isFinite(clipStart) || clipStart < 0 || clipStart > 3600
                || !Double.isFinite(charge) || charge < 4 || charge > 28
                || !Double.isFinite(launch) || launch < charge + 4 || launch > 55
                || !Double.isFinite(blast) || blast < launch + 8 || blast > 72) {
            throw new IllegalArgumentException("Require charge 4..28, launch charge+4..55, blast launch+8..72 seconds");
        }
    }

    public static MusicTiming defaults(String hash, double start) {
        return new MusicTiming(hash, start, 16, 32, 70);
    }

    public static Optional<MusicTiming> readExample(Path file, String songHash, double duration) throws IOException {
        if (!Files.isRegularFile(file)) return Optional.empty();
        var root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        var timing = root.getAsJsonObject("timing");
        if (!songHash.equals(timing.get("hash").getAsString())) return Optional.empty();
        var result = new MusicTiming(songHash, timing.get("clipStart").getAsDouble(),
                timing.get("charge").getAsDouble(), timing.get("launch").getAsDouble(), timing.get("blast").getAsDouble());
        // The clip must leave 75 seconds of song after its start, with 0.02 s slack. A 200-second
        // song allows a clipStart up to 125.02, and a song under 75 seconds allows only about 0.
        if (result.clipStart() > Math.max(0, duration - 75) + 0.02) throw new IllegalArgumentException("示例卡点：片段起点超出歌曲范围");
        return Optional.of(result);
    }

    // Piecewise-linear mapping from the canonical 75-second timeline onto this song's anchors.
    public double remap(double canonical) {
        // The 34.6 breakpoint follows launch by 2.6 s in both arrays, so that short span keeps its
        // length.
        double[] from = {0, 16, 32, 34.6, 70, 75}, to = {0, charge, launch, launch + 2.6, blast, 75};
        for (int i = 1; i < from.length; i++) {
            if (canonical <= from[i]) {
                // Example: with charge 10 and launch 30, canonical 24 falls in 16..32 and gives 10
                // + 8/16 × 20 = 20. Values past 75 come back unchanged.
                return to[i - 1] + (canonical - from[i - 1]) / (from[i] - from[i - 1]) * (to[i] - to[i - 1]);
            }
        }
        return canonical;
    }

    public RitualPreset apply(RitualPreset base) {
        var data = base.definition();
        var timeline = data.getAsJsonObject("timeline");
        var canonical = RitualPreset.defaults();
        for (var key : RitualPreset.ANCHORS) timeline.addProperty(key, remap(canonical.time(key)));
        var marks = data.getAsJsonObject("marks");
        // Iterates over a copy of the keys, so the writes below don't run over the live key set.
        for (var key : List.copyOf(marks.keySet())) {
            marks.addProperty(key, remap(base.animationTime(marks.get(key).getAsDouble())));
        }
        var music = data.getAsJsonObject("externalMusic");
        music.addProperty("hash", hash);
        music.addProperty("clipStart", clipStart);
        return RitualPreset.parse(base.id(), data);
    }
}
