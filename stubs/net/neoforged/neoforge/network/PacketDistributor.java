// Stand-in for NeoForge.
package net.neoforged.neoforge.network;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import static net.neoforged.neoforge.network.registration.PayloadRegistrar.CHANNELS;
public final class PacketDistributor {
    /**
     * Calls the registered handler directly instead of sending the payload over the network.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) { CHANNELS.get(payload.type()).accept(payload, player); }
    public static void sendToServer(CustomPacketPayload payload) { CHANNELS.get(payload.type()).accept(payload, net.minecraft.client.Minecraft.getInstance().player); }
}
