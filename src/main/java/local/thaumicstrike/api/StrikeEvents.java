/*
 * Defines the cancellable event posted on the NeoForge bus at each strike step, holding its kind,
 * a Context of id, level, origin, preset, seed and elapsed seconds, and settable name and reason.
 * post returns the same event, so callers check canceled() after listeners run.
 */
package local.thaumicstrike.api;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class StrikeEvents {
    public enum Kind { BEFORE_START, STARTED, PHASE, MARK, FINISHED }
    public enum EndReason { NATURAL, STOPPED, SERVER_STOP }
    public record Context(UUID id, ServerLevel level, Vec3 origin, RitualPreset preset, long seed, double seconds) {}
    public static final class Event extends net.neoforged.bus.api.Event implements ICancellableEvent {
        public final Kind kind; public final Context context; public String name; public EndReason reason;
        public Event(Kind kind, Context context) { this.kind = kind; this.context = context; }
        public boolean canceled() { return isCanceled(); }
    }
    public static Event post(Event event) { return NeoForge.EVENT_BUS.post(event); }
    private StrikeEvents() {}
}
