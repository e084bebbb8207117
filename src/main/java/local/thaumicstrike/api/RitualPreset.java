/*
 * Holds a preset's JSON after validation: parse deep-copies the object and requires each listed
 * section to hold finite numbers, a strictly increasing timeline within duration, marks within
 * range and a well-formed music hash, otherwise throwing IllegalArgumentException that names a
 * $-path. Accessors read the private copy, while section and definition return copies.
 */
package local.thaumicstrike.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.List;

import local.thaumicstrike.PresetRegistry;

public final class RitualPreset {
    public static final List<String> ANCHORS = List.of("charge", "launch", "blast");
    /**
     * Each list names a section, then its required numeric keys; marks names none because every
     * key it contains is checked instead.
     */
    private static final List<List<String>> NUMBERS = List.of(List.of("timeline", "charge", "launch", "blast"), List.of("marks"), List.of("screen", "range"), List.of("gameplay", "radius", "blocksPerTick"), List.of("aftermath", "radius"), List.of("externalMusic", "clipStart"));
    private final String id; private final JsonObject data;
    private RitualPreset(String id, JsonObject data) { this.id = id; this.data = data; }

    public static RitualPreset parse(String id, String json) {
        // Malformed text raises JsonParseException, and a non-object top level raises
        // IllegalStateException from getAsJsonObject; both become IllegalArgumentException.
        try { return parse(id, JsonParser.parseString(json).getAsJsonObject()); } catch (IllegalStateException | com.google.gson.JsonParseException ex) { throw new IllegalArgumentException("$: expected a JSON object: " + ex.getMessage()); }
    }
    public static RitualPreset parse(String id, JsonObject json) {
        RitualPreset p = new RitualPreset(id, json.deepCopy()); double duration = finite(p.data.get("duration"), "$.duration");
        for (List<String> numbers : NUMBERS) {
            String section = numbers.getFirst();
            if (!(p.data.get(section) instanceof JsonObject object)) throw new IllegalArgumentException("$." + section + ": expected an object");
            for (String key : section.equals("marks") ? object.keySet() : numbers.subList(1, numbers.size())) finite(object.get(key), "$." + section + "." + key);
        }
        // Charge 2, launch 5, blast 8 and duration 10 pass, as does blast equal to duration;
        // charge 0 or any two equal times fail.
        if (!(0 < p.time("charge") && p.time("charge") < p.time("launch") && p.time("launch") < p.time("blast") && p.time("blast") <= duration)) throw new IllegalArgumentException("$.timeline: require 0 < charge < launch < blast <= duration");
        for (String mark : p.data.getAsJsonObject("marks").keySet()) if (p.number("marks", mark) < 0 || p.number("marks", mark) > duration) throw new IllegalArgumentException("$.marks." + mark + ": must lie within 0..duration");
        if (!(p.data.getAsJsonObject("externalMusic").get("hash") instanceof JsonPrimitive hash && hash.isString() && hash.getAsString().matches("|[0-9a-f]{64}"))) throw new IllegalArgumentException("$.externalMusic.hash: expected \"\" or 64 lowercase hex digits");
        return p;
    }
    private static double finite(JsonElement e, String path) {
        if (e instanceof JsonPrimitive p && p.isNumber() && Double.isFinite(p.getAsDouble())) return p.getAsDouble();
        throw new IllegalArgumentException(path + ": expected a finite number");
    }

    public static RitualPreset defaults() { return PresetRegistry.get("thaumicstrike:default"); }
    public String id() { return id; }
    public JsonObject definition() { return data.deepCopy(); }
    public JsonObject section(String name) { return data.getAsJsonObject(name).deepCopy(); }
    public double number(String section, String key) { return data.getAsJsonObject(section).get(key).getAsDouble(); }
    public double time(String anchor) { return number("timeline", anchor); }
    public double duration() { return data.get("duration").getAsDouble(); }
    /**
     * Picks the segment whose upper point first reaches t, capped at the last, and scales t
     * linearly into the same segment of the default preset. For example, with this blast 8 and
     * duration 10 and a default blast 70 and duration 75, t = 9 gives 70 + 0.5 × 5 = 72.5; times
     * past either end extrapolate.
     */
    public double animationTime(double t) {
        double[] from = points(), to = defaults().points(); int i = 1;
        while (i < from.length - 1 && t > from[i]) i++;
        return to[i - 1] + (t - from[i - 1]) / (from[i] - from[i - 1]) * (to[i] - to[i - 1]);
    }
    private double[] points() { return new double[] {0, time("charge"), time("launch"), time("blast"), duration()}; }
}
