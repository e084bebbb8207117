// Stand-in for Brigadier.
package com.mojang.brigadier;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
public class CommandDispatcher<S> extends ArgumentBuilder<S> {
    public CommandDispatcher() { super("", null); }
    /**
     * Returns nothing, unlike Brigadier, which returns the registered node.
     */
    public void register(ArgumentBuilder<S> command) { then(command); }
    public int execute(String input, S source) throws CommandSyntaxException {
        var args = new java.util.HashMap<String, Object>(); Command<S> command = find(new StringReader(input), source, args);
        if (command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return command.run(new com.mojang.brigadier.context.CommandContext<>(source, args));
    }
}
