// Stand-in for Brigadier.
package com.mojang.brigadier.builder;
import com.mojang.brigadier.*;
import com.mojang.brigadier.arguments.ArgumentType;
import java.util.*;
import java.util.function.Predicate;
public class ArgumentBuilder<S> {
    private final String name; private final ArgumentType<?> type; private final List<ArgumentBuilder<S>> children = new ArrayList<>(); private Command<S> command; private Predicate<S> requirement = s -> true;
    public ArgumentBuilder(String name, ArgumentType<?> type) { this.name = name; this.type = type; }
    public ArgumentBuilder<S> then(ArgumentBuilder<S> child) { children.add(child); return this; }
    public ArgumentBuilder<S> executes(Command<S> command) { this.command = command; return this; }
    public ArgumentBuilder<S> requires(Predicate<S> requirement) { this.requirement = requirement; return this; }
    /**
     * Drops the provider, unlike Brigadier, which offers it as tab completion.
     */
    public ArgumentBuilder<S> suggests(java.util.function.BiFunction<com.mojang.brigadier.context.CommandContext<S>, com.mojang.brigadier.suggestion.SuggestionsBuilder, ?> provider) { return this; }
    public Command<S> find(StringReader reader, S source, Map<String, Object> args) {
        if (!reader.canRead()) return command; int at = reader.getCursor();
        for (ArgumentBuilder<S> child : children) if (child.requirement.test(source)) try {
            reader.setCursor(at);
            if (child.type != null) args.put(child.name, child.type.parse(reader)); else if (!reader.readUnquotedString().equals(child.name)) continue;
            Command<S> found = child.find(reader, source, args); if (found != null) return found;
        } catch (Exception ignored) {}
        return null;
    }
}
