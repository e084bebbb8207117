// Stand-in for Minecraft.
package net.minecraft.commands.arguments;
import java.util.UUID;
public final class UuidArgument {
    /**
     * A malformed UUID throws IllegalArgumentException here; Minecraft reports a
     * CommandSyntaxException.
     */
    public static com.mojang.brigadier.arguments.ArgumentType<UUID> uuid() { return r -> UUID.fromString(r.readUnquotedString()); }
    public static UUID getUuid(com.mojang.brigadier.context.CommandContext<?> c, String name) { return c.getArgument(name, UUID.class); }
}
