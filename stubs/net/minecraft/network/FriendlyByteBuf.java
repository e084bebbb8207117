// Stand-in for Minecraft.
package net.minecraft.network;
import java.nio.ByteBuffer;
import java.util.UUID;
import net.minecraft.world.phys.Vec3;
public class FriendlyByteBuf {
    private final ByteBuffer out = ByteBuffer.allocate(1 << 21), in = out.duplicate();
    public FriendlyByteBuf writeLong(long v) { out.putLong(v); return this; }
    public long readLong() { return in.getLong(); }
    public FriendlyByteBuf writeDouble(double v) { out.putDouble(v); return this; }
    public double readDouble() { return in.getDouble(); }
    /**
     * Writes a fixed four-byte int, unlike Minecraft, which writes one to five bytes of
     * variable-length encoding.
     */
    public void writeVarInt(int v) { out.putInt(v); }
    public int readVarInt() { return in.getInt(); }
    public void writeBoolean(boolean v) { out.put((byte) (v ? 1 : 0)); }
    public boolean readBoolean() { return in.get() != 0; }
    public void writeUUID(UUID v) { writeLong(v.getMostSignificantBits()).writeLong(v.getLeastSignificantBits()); }
    public UUID readUUID() { return new UUID(readLong(), readLong()); }
    public void writeUtf(String s) { byte[] b = s.getBytes(java.nio.charset.StandardCharsets.UTF_8); writeVarInt(b.length); out.put(b); }
    public String readUtf() { byte[] b = new byte[readVarInt()]; in.get(b); return new String(b, java.nio.charset.StandardCharsets.UTF_8); }
    public void writeVec3(Vec3 v) { writeDouble(v.x).writeDouble(v.y).writeDouble(v.z); }
    public Vec3 readVec3() { return new Vec3(readDouble(), readDouble(), readDouble()); }
}
