// Stand-in for Minecraft.
package net.minecraft.server.network;
public class ServerGamePacketListenerImpl {
    /**
     * Checks the global channel table, not this connection's negotiated channels as NeoForge does.
     */
    public boolean hasChannel(net.minecraft.network.protocol.common.custom.CustomPacketPayload.Type<?> type) { return net.neoforged.neoforge.network.registration.PayloadRegistrar.CHANNELS.containsKey(type); }
}
