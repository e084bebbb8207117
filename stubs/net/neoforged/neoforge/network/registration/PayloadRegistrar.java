// Stand-in for NeoForge.
package net.neoforged.neoforge.network.registration;
import java.util.*;
import java.util.function.BiConsumer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload.Type;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
public class PayloadRegistrar {
    public static final Map<Type<?>, BiConsumer<Object, ServerPlayer>> CHANNELS = new HashMap<>();
    @SuppressWarnings("unchecked") public <T> void playToClient(Type<?> type, StreamCodec<FriendlyByteBuf, T> codec, BiConsumer<T, IPayloadContext> handler) {
        // The handler runs at once on the caller's thread after an encode and decode, and its
        // context gives only the player.
        CHANNELS.put(type, (payload, player) -> { FriendlyByteBuf buf = new FriendlyByteBuf(); codec.encode(buf, (T) payload); handler.accept(codec.decode(buf), () -> player); });
    }
    public <T> void playToServer(Type<?> type, StreamCodec<FriendlyByteBuf, T> codec, BiConsumer<T, IPayloadContext> handler) { playToClient(type, codec, handler); }
}
