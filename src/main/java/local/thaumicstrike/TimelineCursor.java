/*
 * Reports the anchors and custom marks whose times lie after the furthest seconds already passed
 * and at or before the given seconds, sorted by time. Because reached only grows, a call with
 * earlier seconds returns nothing and no marker repeats within one preset.
 */
package local.thaumicstrike;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import local.thaumicstrike.api.RitualPreset;

final class TimelineCursor {
    record Marker(String name, boolean custom) {}
    private double reached = Double.NEGATIVE_INFINITY;
    List<Marker> advance(RitualPreset preset, double seconds) {
        List<Map.Entry<Double, Marker>> due = new ArrayList<>();
        for (String anchor : RitualPreset.ANCHORS) due.add(Map.entry(preset.time(anchor), new Marker(anchor, false)));
        for (String mark : preset.section("marks").keySet()) due.add(Map.entry(preset.number("marks", mark), new Marker(mark, true)));
        double from = reached; reached = Math.max(reached, seconds);
        return due.stream().filter(e -> e.getKey() > from && e.getKey() <= seconds).sorted(Map.Entry.comparingByKey()).map(Map.Entry::getValue).toList();
    }
}
