/*
 * Carries one aftermath's id, origin, radius and shown flag from the server to a client as a
 * custom payload. The codec writes and reads the four fields in one fixed order, so a field added
 * or moved must change both lambdas together.
 */
package local.thaumicstrike;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public record AftermathPayload(UUID id, Vec3 origin, double radius, boolean shown) implements CustomPacketPayload {
    public static final Type<AftermathPayload> TYPE = new Type<>(ResourceLocation.parse("thaumicstrike:aftermath"));
    public static final StreamCodec<FriendlyByteBuf, AftermathPayload> CODEC = StreamCodec.of((b, p) -> { b.writeUUID(p.id); b.writeVec3(p.origin); b.writeDouble(p.radius); b.writeBoolean(p.shown); },
        b -> new AftermathPayload(b.readUUID(), b.readVec3(), b.readDouble(), b.readBoolean()));
    @Override public Type<AftermathPayload> type() { return TYPE; }
}
