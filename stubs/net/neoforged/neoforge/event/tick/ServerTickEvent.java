// Stand-in for NeoForge.
package net.neoforged.neoforge.event.tick;
public abstract class ServerTickEvent extends net.neoforged.bus.api.Event {
    private final net.minecraft.server.MinecraftServer server;
    protected ServerTickEvent(net.minecraft.server.MinecraftServer server) { this.server = server; }
    public net.minecraft.server.MinecraftServer getServer() { return server; }
    public static class Post extends ServerTickEvent { public Post(net.minecraft.server.MinecraftServer server) { super(server); } }
}
