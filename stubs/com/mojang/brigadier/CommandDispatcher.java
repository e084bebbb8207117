// Stand-in for Brigadier's CommandDispatcher.
package com.mojang.brigadier;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.HashMap;
public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);
    public void register(ArgumentBuilder<S> command) { root.then(command); }
    public int execute(String input, S source) throws CommandSyntaxException {
        var args = new HashMap<String, Object>(); Command<S> command = root.find(new StringReader(input), source, args);
        if (command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return command.run(new com.mojang.brigadier.context.CommandContext<>(source, args));
    }
}
