// Stand-in for Minecraft.
package net.minecraft.commands.arguments.coordinates;
import net.minecraft.world.phys.Vec3;
public final class Vec3Argument {
    /**
     * No ~ or ^ coordinates, unlike Minecraft.
     */
    public static com.mojang.brigadier.arguments.ArgumentType<Vec3> vec3() { return r -> new Vec3(r.readDouble(), r.readDouble(), r.readDouble()); }
    public static Vec3 getVec3(com.mojang.brigadier.context.CommandContext<?> c, String name) { return c.getArgument(name, Vec3.class); }
}
