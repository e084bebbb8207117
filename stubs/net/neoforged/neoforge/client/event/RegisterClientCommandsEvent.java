// Stand-in for NeoForge.
package net.neoforged.neoforge.client.event;
import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.commands.CommandSourceStack;
public class RegisterClientCommandsEvent extends net.neoforged.bus.api.Event {
    private final CommandDispatcher<CommandSourceStack> d;
    public RegisterClientCommandsEvent(CommandDispatcher<CommandSourceStack> d) { this.d = d; }
    public CommandDispatcher<CommandSourceStack> getDispatcher() { return d; }
}
