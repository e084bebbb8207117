package local.thaumicstrike.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;

import local.thaumicstrike.PresetRegistry;

/** A parsed, immutable preset; {@link #definition()} hands out an editable copy. */
public final class RitualPreset {
    public static final List<String> ANCHORS = List.of("charge", "launch", "blast");
    private static final Map<String, List<String>> REQUIRED = Map.of("timeline", ANCHORS, "marks", List.of(), "screen", List.of("range"), "gameplay", List.of("radius", "blocksPerTick"), "aftermath", List.of("radius"), "externalMusic", List.of("clipStart"));
    private final String id; private final JsonObject data;
    private RitualPreset(String id, JsonObject data) { this.id = id; this.data = data; }

    public static RitualPreset parse(String id, String json) {
        JsonElement root;
        try { root = JsonParser.parseString(json); } catch (RuntimeException ex) { throw new IllegalArgumentException("$: invalid JSON: " + ex.getMessage()); }
        if (!root.isJsonObject()) throw new IllegalArgumentException("$: expected an object");
        return parse(id, root.getAsJsonObject());
    }
    public static RitualPreset parse(String id, JsonObject json) {
        JsonObject data = json.deepCopy(); double duration = finite(data.get("duration"), "$.duration");
        for (Map.Entry<String, List<String>> section : REQUIRED.entrySet()) {
            if (!(data.get(section.getKey()) instanceof JsonObject object)) throw new IllegalArgumentException("$." + section.getKey() + ": expected an object");
            for (String key : section.getValue()) finite(object.get(key), "$." + section.getKey() + "." + key);
        }
        RitualPreset preset = new RitualPreset(id, data);
        if (!(0 < preset.time("charge") && preset.time("charge") < preset.time("launch") && preset.time("launch") < preset.time("blast") && preset.time("blast") <= duration))
            throw new IllegalArgumentException("$.timeline: anchors must satisfy 0 < charge < launch < blast <= duration");
        for (Map.Entry<String, JsonElement> mark : data.getAsJsonObject("marks").entrySet()) {
            double t = finite(mark.getValue(), "$.marks." + mark.getKey());
            if (t < 0 || t > duration) throw new IllegalArgumentException("$.marks." + mark.getKey() + ": must lie within 0.." + duration);
        }
        if (!(data.getAsJsonObject("externalMusic").get("hash") instanceof JsonPrimitive hash && hash.isString() && hash.getAsString().matches("|[0-9a-f]{64}")))
            throw new IllegalArgumentException("$.externalMusic.hash: expected \"\" or 64 lowercase hex digits");
        return preset;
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
    /** This preset's time mapped piecewise-linearly onto the default preset's timeline (0, anchors, duration). */
    public double animationTime(double t) {
        double[] from = points(), to = defaults().points(); int i = 1;
        while (i < from.length - 1 && t > from[i]) i++;
        return to[i - 1] + (t - from[i - 1]) / (from[i] - from[i - 1]) * (to[i] - to[i - 1]);
    }
    private double[] points() { return new double[] {0, time("charge"), time("launch"), time("blast"), duration()}; }
}
