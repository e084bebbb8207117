// Stand-in for Brigadier.
package com.mojang.brigadier.arguments;
public final class IntegerArgumentType {
    /**
     * Throws IllegalArgumentException where Brigadier throws CommandSyntaxException.
     */
    public static ArgumentType<Integer> integer(int min) { return r -> { int v = Integer.parseInt(r.readUnquotedString()); if (v < min) throw new IllegalArgumentException("below " + min); return v; }; }
    public static int getInteger(com.mojang.brigadier.context.CommandContext<?> c, String name) { return c.getArgument(name, Integer.class); }
}
