package local.thaumicstrike;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import local.thaumicstrike.api.AftermathAPI;
import local.thaumicstrike.api.StrikeEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;

/** What each show's blast leaves, per dimension: the original blocks it broke, who has been sent it, and its restore. */
public final class AftermathServer {
    private static final int RESTORE_PER_TICK = 256;
    private static final class Aftermath {
        final StrikeEvents.Context show; final double radius, range; final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>(); final Set<UUID> sent = new HashSet<>();
        boolean shown = true, capturing = true; Map<BlockPos, BlockState> restoring;
        Aftermath(StrikeEvents.Context show) { this.show = show; radius = show.preset().number("aftermath", "radius"); range = show.preset().number("screen", "range"); }
        AftermathAPI.Info info() { return new AftermathAPI.Info(show.id(), show.preset().id(), show.origin(), blocks.size(), restoring == null ? 0 : restoring.size()); }
    }
    private static final Map<ResourceKey<Level>, Map<UUID, Aftermath>> LEVELS = new HashMap<>();
    private static final Set<UUID> CREATED = new HashSet<>();

    private static Aftermath find(ServerLevel level, UUID id) { Map<UUID, Aftermath> all = LEVELS.get(level.dimension()); return all == null ? null : all.get(id); }
    public static void create(StrikeEvents.Context c) { if (CREATED.add(c.id())) LEVELS.computeIfAbsent(c.level().dimension(), k -> new LinkedHashMap<>()).put(c.id(), new Aftermath(c)); }
    /** Keeps a block's original state before the crater breaks it; false once the aftermath refuses (cleared, undone, show stopped). */
    static boolean record(ServerLevel level, UUID id, BlockPos pos, BlockState state) {
        Aftermath a = find(level, id); if (a == null || !a.capturing) return false;
        a.blocks.putIfAbsent(pos, state); return true;
    }
    public static List<AftermathAPI.Info> list(ServerLevel level) { return LEVELS.getOrDefault(level.dimension(), Map.of()).values().stream().map(Aftermath::info).toList(); }
    public static boolean clear(ServerLevel level, UUID id) { Aftermath a = find(level, id); if (a == null) return false; a.shown = a.capturing = false; return true; }
    public static boolean undo(ServerLevel level, UUID id) {
        Aftermath a = find(level, id); if (a == null) return false;
        a.shown = a.capturing = false; if (a.restoring == null) a.restoring = new LinkedHashMap<>(a.blocks); return true;
    }
    public static void cancelCapture(ServerLevel level, UUID id) { Aftermath a = find(level, id); if (a != null) a.capturing = false; }
    public static void playerLeft(UUID player) { LEVELS.values().forEach(all -> all.values().forEach(a -> a.sent.remove(player))); }
    public static void clearRuntime() { LEVELS.clear(); CREATED.clear(); }
    public static void tick(ServerLevel level) {
        Map<UUID, Aftermath> all = LEVELS.get(level.dimension()); if (all == null) return;
        for (Iterator<Aftermath> it = all.values().iterator(); it.hasNext(); ) {
            Aftermath a = it.next();
            for (ServerPlayer p : level.players()) {
                if (!p.connection.hasChannel(AftermathPayload.TYPE)) continue;
                if (a.shown ? p.position().distanceToSqr(a.show.origin()) <= a.range * a.range && a.sent.add(p.getUUID()) : a.sent.remove(p.getUUID()))
                    PacketDistributor.sendToPlayer(p, new AftermathPayload(a.show.id(), a.show.origin(), a.radius, a.shown));
            }
            if (a.restoring == null) continue;
            int done = 0;
            for (Iterator<Map.Entry<BlockPos, BlockState>> r = a.restoring.entrySet().iterator(); r.hasNext() && done < RESTORE_PER_TICK; ) {
                Map.Entry<BlockPos, BlockState> block = r.next();
                if (level.isLoaded(block.getKey())) { level.setBlock(block.getKey(), block.getValue(), 3); r.remove(); done++; }
            }
            if (a.restoring.isEmpty()) it.remove();
        }
    }
    private AftermathServer() {}
}
