// Stand-in for NeoForge.
package net.neoforged.neoforge.event.entity.player;
import net.minecraft.server.level.ServerPlayer;
public abstract class PlayerEvent extends net.neoforged.bus.api.Event {
    ServerPlayer player;
    public ServerPlayer getEntity() { return player; }
    public static class PlayerLoggedOutEvent extends PlayerEvent { public PlayerLoggedOutEvent(ServerPlayer p) { player = p; } }
    /**
     * Unlike NeoForge, these two events leave the player null.
     */
    public static class PlayerChangedDimensionEvent extends PlayerEvent {}
    public static class PlayerRespawnEvent extends PlayerEvent {}
}
