/*
 * Carries a strike to clients with its id, dimension, origin, age, stop flag, preset and seed. The
 * preset travels as its id plus its full JSON and is re-parsed on decode, so a definition that
 * fails RitualPreset validation makes decoding throw IllegalArgumentException.
 */
package local.thaumicstrike;

import java.util.UUID;

import local.thaumicstrike.api.RitualPreset;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public record StrikePayload(UUID id, ResourceLocation dimension, Vec3 origin, int age, boolean stop, RitualPreset preset, long seed) implements CustomPacketPayload {
    public static final Type<StrikePayload> TYPE = new Type<>(ResourceLocation.parse("thaumicstrike:strike"));
    public static final StreamCodec<FriendlyByteBuf, StrikePayload> CODEC = StreamCodec.of((b, p) -> {
        // Arguments are evaluated left to right, so the two readUtf calls below yield id then
        // JSON, matching this write order.
        b.writeUUID(p.id); b.writeUtf(p.dimension.toString()); b.writeVec3(p.origin); b.writeVarInt(p.age); b.writeBoolean(p.stop); b.writeUtf(p.preset.id()); b.writeUtf(p.preset.definition().toString()); b.writeLong(p.seed);
    }, b -> new StrikePayload(b.readUUID(), ResourceLocation.parse(b.readUtf()), b.readVec3(), b.readVarInt(), b.readBoolean(), RitualPreset.parse(b.readUtf(), b.readUtf()), b.readLong()));
    @Override public Type<StrikePayload> type() { return TYPE; }
}
