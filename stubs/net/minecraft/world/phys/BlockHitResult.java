// Stand-in for Minecraft's BlockHitResult.
package net.minecraft.world.phys;
public record BlockHitResult(Vec3 getLocation, Type getType) implements HitResult {}
