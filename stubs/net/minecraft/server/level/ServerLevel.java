// Stand-in for Minecraft.
package net.minecraft.server.level;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
public class ServerLevel extends net.minecraft.world.level.Level {
    private final MinecraftServer server; private final List<ServerPlayer> players = new ArrayList<>();
    public ServerLevel(MinecraftServer server) { this.server = server; }
    public MinecraftServer getServer() { return server; }
    public List<ServerPlayer> players() { return players; }
    /**
     * Loaded here means within 8 chunks of any player on both axes; Minecraft checks the chunk
     * itself.
     */
    public boolean isLoaded(BlockPos pos) { return players.stream().anyMatch(p -> Math.abs(Math.floor(p.position().x / 16) - (pos.getX() >> 4)) <= 8 && Math.abs(Math.floor(p.position().z / 16) - (pos.getZ() >> 4)) <= 8); }
}
