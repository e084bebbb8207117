package local.thaumicstrike.api;

import java.util.List;
import java.util.UUID;

import local.thaumicstrike.AftermathServer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/** What strikes' blasts left in a dimension, for other mods and the aftermath commands. */
public final class AftermathAPI {
    public record Info(UUID id, String preset, Vec3 origin, int recorded, int waiting) {
        @Override public String toString() { return id + " " + preset + " " + origin + " 记录方块 " + recorded + " 待恢复 " + waiting; }
    }
    public static List<Info> list(ServerLevel level) { return AftermathServer.list(level); }
    /** Hides it and stops the remaining destruction; the records of the original blocks stay. */
    public static boolean clear(ServerLevel level, UUID id) { return AftermathServer.clear(level, id); }
    /** Stops it and puts the original blocks back in batches; blocks in unloaded chunks wait until they load. */
    public static boolean undo(ServerLevel level, UUID id) { return AftermathServer.undo(level, id); }
    private AftermathAPI() {}
}
