// Stand-in for Minecraft's Level: flat, stone below y=64 and air above.
package net.minecraft.world.level;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.*;
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(ResourceLocation.parse("overworld"));
    public final Random random = new Random(); private final Map<BlockPos, BlockState> changed = new HashMap<>(); private long gameTime;
    public ResourceKey<Level> dimension() { return OVERWORLD; }
    public long getGameTime() { return gameTime; }
    public void tick() { gameTime++; }
    public BlockState getBlockState(BlockPos pos) { return changed.getOrDefault(pos, (pos.getY() < 64 ? Blocks.STONE : Blocks.AIR).defaultBlockState()); }
    /**
     * Flags are ignored and true is always returned, unlike Minecraft, where setBlock applies the
     * update flags and returns false when nothing changes.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) { changed.put(pos, state); return true; }
    public BlockHitResult clip(ClipContext c) {
        Vec3 ray = c.to().subtract(c.from()); int steps = (int) (ray.length() * 1000);
        for (int i = 0; i <= steps; i++) { Vec3 p = c.from().add(ray.scale((double) i / steps)); if (!getBlockState(BlockPos.containing(p)).isAir()) return new BlockHitResult(p, HitResult.Type.BLOCK); }
        return new BlockHitResult(c.to(), HitResult.Type.MISS);
    }
}
