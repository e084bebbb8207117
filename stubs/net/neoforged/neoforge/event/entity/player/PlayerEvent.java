// Stand-in for NeoForge's PlayerEvent.
package net.neoforged.neoforge.event.entity.player;
import net.minecraft.server.level.ServerPlayer;
public abstract class PlayerEvent extends net.neoforged.bus.api.Event {
    private final ServerPlayer player;
    protected PlayerEvent(ServerPlayer player) { this.player = player; }
    public ServerPlayer getEntity() { return player; }
    public static class PlayerLoggedOutEvent extends PlayerEvent { public PlayerLoggedOutEvent(ServerPlayer p) { super(p); } }
    public static class PlayerChangedDimensionEvent extends PlayerEvent { public PlayerChangedDimensionEvent(ServerPlayer p) { super(p); } }
    public static class PlayerRespawnEvent extends PlayerEvent { public PlayerRespawnEvent(ServerPlayer p) { super(p); } }
}
