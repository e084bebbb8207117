// Stand-in for Minecraft's Level: flat, stone below y=64 and air above, changed blocks kept in a map.
package net.minecraft.world.level;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.*;
public abstract class Level {
    public static final net.minecraft.resources.ResourceKey<Level> OVERWORLD = new net.minecraft.resources.ResourceKey<>(net.minecraft.resources.ResourceLocation.parse("overworld"));
    public final Random random = new Random(); private final Map<BlockPos, BlockState> blocks = new HashMap<>(); private long gameTime;
    public net.minecraft.resources.ResourceKey<Level> dimension() { return OVERWORLD; }
    public long getGameTime() { return gameTime; }
    public void tick() { gameTime++; }
    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, (pos.getY() < 64 ? Blocks.STONE : Blocks.AIR).defaultBlockState()); }
    public boolean setBlock(BlockPos pos, BlockState state, int flags) { blocks.put(pos, state); return true; }
    /** The first point of the ray, in steps of a thousandth of a block, that lies in a block. */
    public BlockHitResult clip(ClipContext c) {
        Vec3 ray = c.to().subtract(c.from()); int steps = (int) (ray.length() * 1000);
        for (int i = 0; i <= steps; i++) { Vec3 p = c.from().add(ray.scale((double) i / steps)); if (!getBlockState(BlockPos.containing(p)).isAir()) return new BlockHitResult(p, HitResult.Type.BLOCK); }
        return new BlockHitResult(c.to(), HitResult.Type.MISS);
    }
}
