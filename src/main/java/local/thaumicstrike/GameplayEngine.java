/*
 * Clears a sphere around a strike's origin once elapsed seconds reach the blast time. The first
 * such tick queues every position in the sphere; each tick then turns up to blocksPerTick non-air
 * blocks to air, skipping air without counting it, recording each block first and dropping the
 * queue once AftermathServer refuses.
 */
package local.thaumicstrike;

import java.util.ArrayDeque;

import local.thaumicstrike.api.RitualPreset;
import local.thaumicstrike.api.StrikeEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

final class GameplayEngine {
    private final ArrayDeque<BlockPos> pending = new ArrayDeque<>(); private boolean queued;
    void tick(StrikeEvents.Context c) {
        RitualPreset preset = c.preset(); if (c.seconds() < preset.time("blast")) return;
        if (!queued) {
            queued = true; int r = (int) preset.number("gameplay", "radius"); BlockPos center = BlockPos.containing(c.origin());
            // A radius of 0 or less queues nothing; radius 2 queues the 33 offsets with x²+y²+z² ≤
            // 4.
            for (int x = -r; x <= r && r > 0; x++) for (int y = -r; y <= r; y++) for (int z = -r; z <= r; z++) if (x * x + y * y + z * z <= r * r) pending.add(center.offset(x, y, z));
        }
        for (int left = (int) preset.number("gameplay", "blocksPerTick"); left > 0 && !pending.isEmpty(); ) {
            BlockPos pos = pending.poll(); BlockState state = c.level().getBlockState(pos);
            if (state.isAir()) continue;
            if (!AftermathServer.record(c.level(), c.id(), pos, state)) { clear(); return; }
            c.level().setBlock(pos, Blocks.AIR.defaultBlockState(), 3); left--;
        }
    }
    void clear() { pending.clear(); }
}
