// Stand-in for Minecraft.
package net.minecraft.core;
public record BlockPos(int getX, int getY, int getZ) {
    public static BlockPos containing(net.minecraft.world.phys.Vec3 v) { return new BlockPos((int) Math.floor(v.x), (int) Math.floor(v.y), (int) Math.floor(v.z)); }
    public BlockPos offset(int x, int y, int z) { return new BlockPos(getX + x, getY + y, getZ + z); }
}
