/*
 * Sends the selected track's timing from client to server: its hash, then clip start, charge,
 * launch and blast as doubles. The reader rebuilds a MusicTiming from the same positional order,
 * so the write and read lambdas must change together.
 */
package local.thaumicstrike;

import local.thaumicstrike.music.MusicTiming;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record MusicStartPayload(MusicTiming timing) implements CustomPacketPayload {
    public static final Type<MusicStartPayload> TYPE = new Type<>(ResourceLocation.parse("thaumicstrike:music_start"));
    public static final StreamCodec<FriendlyByteBuf, MusicStartPayload> CODEC = StreamCodec.of((b, p) -> {
        b.writeUtf(p.timing.hash()); b.writeDouble(p.timing.clipStart()); b.writeDouble(p.timing.charge()); b.writeDouble(p.timing.launch()); b.writeDouble(p.timing.blast());
    }, b -> new MusicStartPayload(new MusicTiming(b.readUtf(), b.readDouble(), b.readDouble(), b.readDouble(), b.readDouble())));
    @Override public Type<MusicStartPayload> type() { return TYPE; }
}
