// Stand-in for Minecraft.
package net.minecraft.commands.arguments;
import net.minecraft.resources.ResourceLocation;
public final class ResourceLocationArgument {
    /**
     * A bad id throws IllegalArgumentException here; Minecraft reports a CommandSyntaxException.
     */
    public static com.mojang.brigadier.arguments.ArgumentType<ResourceLocation> id() { return r -> ResourceLocation.parse(r.readUnquotedString()); }
    public static ResourceLocation getId(com.mojang.brigadier.context.CommandContext<?> c, String name) { return c.getArgument(name, ResourceLocation.class); }
}
