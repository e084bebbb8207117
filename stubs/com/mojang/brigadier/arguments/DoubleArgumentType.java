// Stand-in for Brigadier.
package com.mojang.brigadier.arguments;
public final class DoubleArgumentType {
    /**
     * Any double is read here; Brigadier's version also offers a bounded doubleArg(min, max).
     */
    public static ArgumentType<Double> doubleArg() { return r -> r.readDouble(); }
    public static double getDouble(com.mojang.brigadier.context.CommandContext<?> c, String name) { return c.getArgument(name, Double.class); }
}
