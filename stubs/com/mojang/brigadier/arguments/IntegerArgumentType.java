// Stand-in for Brigadier's IntegerArgumentType.
package com.mojang.brigadier.arguments;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
public final class IntegerArgumentType {
    public static ArgumentType<Integer> integer(int min) {
        return r -> { int v = Integer.parseInt(r.readUnquotedString()); if (v < min) throw new CommandSyntaxException("Integer must not be less than " + min); return v; };
    }
    public static int getInteger(CommandContext<?> c, String name) { return c.getArgument(name, Integer.class); }
}
