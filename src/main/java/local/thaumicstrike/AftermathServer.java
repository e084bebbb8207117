/*
 * Records, per strike id, the first block state seen at each position and later puts those blocks
 * back, while telling nearby clients whether each aftermath is shown. create registers an entry,
 * record captures while capturing is on, clear and undo switch capture and display off, and tick,
 * called per level, syncs players and restores queued blocks, dropping an entry once all are back.
 */
package local.thaumicstrike;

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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;

public final class AftermathServer {
    private static final class Aftermath {
        final StrikeEvents.Context show; final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>(); final Set<UUID> sent = new HashSet<>();
        boolean shown = true, capturing = true; Map<BlockPos, BlockState> restoring;
        Aftermath(StrikeEvents.Context show) { this.show = show; }
    }
    private static final Map<UUID, Aftermath> ALL = new LinkedHashMap<>();
    /**
     * Keeps every id ever created, even after tick drops its entry from ALL, so create ignores a
     * reused id until clearRuntime.
     */
    private static final Set<UUID> CREATED = new HashSet<>();

    /**
     * Entries of another level count as absent.
     */
    private static Aftermath find(ServerLevel level, UUID id) { Aftermath a = ALL.get(id); return a != null && a.show.level() == level ? a : null; }
    public static void create(StrikeEvents.Context c) { if (CREATED.add(c.id())) ALL.put(c.id(), new Aftermath(c)); }
    static boolean record(ServerLevel level, UUID id, BlockPos pos, BlockState state) {
        Aftermath a = find(level, id); if (a == null || !a.capturing) return false;
        // The first recorded state wins; a later record at the same position returns true but
        // changes nothing.
        a.blocks.putIfAbsent(pos, state); return true;
    }
    public static List<AftermathAPI.Info> list(ServerLevel level) {
        return ALL.values().stream().filter(a -> a.show.level() == level).map(a -> new AftermathAPI.Info(a.show.id(), a.show.preset().id(), a.show.origin(), a.blocks.size(), a.restoring == null ? 0 : a.restoring.size())).toList();
    }
    public static boolean clear(ServerLevel level, UUID id) { Aftermath a = find(level, id); if (a != null) a.shown = a.capturing = false; return a != null; }
    public static boolean undo(ServerLevel level, UUID id) {
        Aftermath a = find(level, id); if (a == null) return false;
        // A repeated undo keeps the current restoring map instead of copying blocks again, so
        // positions already restored are not placed twice.
        a.shown = a.capturing = false; if (a.restoring == null) a.restoring = new LinkedHashMap<>(a.blocks); return true;
    }
    public static void cancelCapture(ServerLevel level, UUID id) { Aftermath a = find(level, id); if (a != null) a.capturing = false; }
    public static void playerLeft(UUID player) { ALL.values().forEach(a -> a.sent.remove(player)); }
    public static void clearRuntime() { ALL.clear(); CREATED.clear(); }
    public static void tick(ServerLevel level) {
        for (Iterator<Aftermath> it = ALL.values().iterator(); it.hasNext(); ) {
            Aftermath a = it.next(); if (a.show.level() != level) continue; double range = a.show.preset().number("screen", "range");
            // While shown, a player in range gets one packet, the first time sent accepts them;
            // once hidden, only players still in sent get the hidden packet and are removed.
            for (ServerPlayer p : level.players())
                if (p.connection.hasChannel(AftermathPayload.TYPE) && (a.shown ? p.position().distanceToSqr(a.show.origin()) <= range * range && a.sent.add(p.getUUID()) : a.sent.remove(p.getUUID())))
                    PacketDistributor.sendToPlayer(p, new AftermathPayload(a.show.id(), a.show.origin(), a.show.preset().number("aftermath", "radius"), a.shown));
            if (a.restoring == null) continue;
            int done = 0;
            // Places at most 256 blocks per entry per call; positions in unloaded chunks stay in
            // the map for a later tick.
            for (Iterator<Map.Entry<BlockPos, BlockState>> r = a.restoring.entrySet().iterator(); r.hasNext() && done < 256; ) {
                Map.Entry<BlockPos, BlockState> block = r.next();
                if (level.isLoaded(block.getKey())) { level.setBlock(block.getKey(), block.getValue(), 3); r.remove(); done++; }
            }
            if (a.restoring.isEmpty()) it.remove();
        }
    }
    private AftermathServer() {}
}
