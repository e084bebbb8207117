// Stand-in for Minecraft.
package net.minecraft.commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.*;
public record CommandSourceStack(ServerPlayer getPlayerOrException) {
    public boolean hasPermission(int level) { return getPlayerOrException.hasPermissions(level); }
    public ServerLevel getLevel() { return getPlayerOrException.level(); }
    /**
     * Ignores broadcast, which in Minecraft also notifies operators.
     */
    public void sendSuccess(java.util.function.Supplier<Component> message, boolean broadcast) { getPlayerOrException.sendSystemMessage(message.get()); }
    public void sendFailure(Component message) { getPlayerOrException.sendSystemMessage(Component.literal("[失败] " + message.getString())); }
}
