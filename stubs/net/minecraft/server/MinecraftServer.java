// Stand-in for Minecraft.
package net.minecraft.server;
import net.minecraft.server.level.ServerLevel;
public class MinecraftServer {
    private final Thread thread = Thread.currentThread(); private final ServerLevel overworld = new ServerLevel(this);
    public boolean isSameThread() { return Thread.currentThread() == thread; }
    /**
     * Only one level exists, unlike Minecraft's several dimensions.
     */
    public ServerLevel getLevel(net.minecraft.resources.ResourceKey<?> key) { return key.equals(overworld.dimension()) ? overworld : null; }
    public Iterable<ServerLevel> getAllLevels() { return java.util.List.of(overworld); }
}
