/*
 * Public entry points that pass straight to AftermathServer to list a level's aftermaths, hide
 * one, or queue one for restoring; each boolean is false when the id is unknown in that level.
 * Info.toString joins all five fields on one line.
 */
package local.thaumicstrike.api;

import java.util.List;
import java.util.UUID;

import local.thaumicstrike.AftermathServer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public final class AftermathAPI {
    public record Info(UUID id, String preset, Vec3 origin, int recorded, int waiting) {
        @Override public String toString() { return id + " " + preset + " " + origin + " 记录方块 " + recorded + " 待恢复 " + waiting; }
    }
    public static List<Info> list(ServerLevel level) { return AftermathServer.list(level); }
    public static boolean clear(ServerLevel level, UUID id) { return AftermathServer.clear(level, id); }
    public static boolean undo(ServerLevel level, UUID id) { return AftermathServer.undo(level, id); }
    private AftermathAPI() {}
}
