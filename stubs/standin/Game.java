// Stand-in game: the host for a client with its integrated server; runs typed commands.
package standin;
import com.mojang.brigadier.CommandDispatcher;
import java.nio.file.Path;
import java.util.concurrent.*;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.*;
import net.neoforged.neoforge.event.server.*;
public final class Game {
    public final MinecraftServer server = new MinecraftServer(); public final ServerLevel level = server.getLevel(ServerLevel.OVERWORLD); public final ServerPlayer player = new ServerPlayer(level);
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    public Game(Path gameDir) {
        net.neoforged.fml.loading.FMLPaths.loadAbsolutePaths(gameDir); Minecraft.getInstance().player = player;
        var modBus = net.neoforged.bus.api.BusBuilder.builder().build(); new local.thaumicstrike.ThaumicStrike(modBus, new net.neoforged.fml.ModContainer());
        modBus.post(new net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands)); NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.RegisterClientCommandsEvent(commands));
        NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).listeners.forEach(l -> l.reload());
    }
    /**
     * Only the Post server tick event is posted, unlike NeoForge, which also posts Pre; queued
     * client tasks then run on this same thread.
     */
    public void tick() { level.tick(); NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.ServerTickEvent.Post(server)); Minecraft.getInstance().runAllTasks(); }
    public void command(String line) {
        String command = line.trim().replaceFirst("^/", ""); CommandSourceStack source = player.createCommandSourceStack();
        try {
            if (command.matches("tick sprint \\d+")) { for (int i = Integer.parseInt(command.substring(12)); i > 0; i--) tick(); source.sendSuccess(() -> Component.literal("已运行 " + command.substring(12) + " 刻"), false); }
            else commands.execute(command, source);
        } catch (Exception e) { source.sendFailure(Component.literal(String.valueOf(e.getMessage()))); }
    }
    public void stop() { NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server)); NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent(player)); NeoForge.EVENT_BUS.post(new ServerStoppedEvent()); }
    public static void main(String[] args) throws Exception {
        Game game = new Game(Path.of(args.length > 0 ? args[0] : "run")); BlockingQueue<String> lines = new LinkedBlockingQueue<>(); String end = new String();
        Thread console = new Thread(() -> { try (var in = new java.util.Scanner(System.in, "UTF-8")) { while (in.hasNextLine()) lines.add(in.nextLine()); } lines.add(end); });
        console.setDaemon(true); console.start();
        // Aims for one tick per 50 ms as the game does; typed lines run between ticks, and the end
        // marker, compared by identity and queued once standard input closes, stops the game.
        for (long next = System.nanoTime(); ; next += 50_000_000L, game.tick(), Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1_000_000)))
            for (String line; (line = lines.poll()) != null; ) { if (line == end) { game.stop(); return; } if (!line.isBlank()) game.command(line); }
    }
}
