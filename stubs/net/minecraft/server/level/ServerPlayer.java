// Stand-in for Minecraft.
package net.minecraft.server.level;
import java.util.*;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.phys.Vec3;
public class ServerPlayer {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(); public final List<String> messages = new ArrayList<>();
    private final UUID uuid = UUID.randomUUID(); private final ServerLevel level; private Vec3 position = new Vec3(0.5, 64, 0.5);
    public ServerPlayer(ServerLevel level) { this.level = level; level.players().add(this); }
    public UUID getUUID() { return uuid; }
    public ServerLevel level() { return level; }
    public Vec3 position() { return position; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public Vec3 getEyePosition() { return position.add(0, 1.62, 0); }
    public Vec3 getLookAngle() { return new Vec3(0, -0.6, 0.8); }
    /**
     * Every player passes levels up to 4 here, unlike Minecraft, where the result depends on the
     * player's operator level.
     */
    public boolean hasPermissions(int permission) { return permission <= 4; }
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this); }
    public void sendSystemMessage(Component message) { messages.add(message.getString()); System.out.println(message.getString()); }
}
