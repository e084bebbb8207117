// Stand-in for Minecraft.
package net.minecraft.client;
import java.util.concurrent.ConcurrentLinkedQueue;
public class Minecraft {
    /**
     * player is a ServerPlayer here; Minecraft's field holds a LocalPlayer.
     */
    private static final Minecraft INSTANCE = new Minecraft(); private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>(); public net.minecraft.server.level.ServerPlayer player;
    public static Minecraft getInstance() { return INSTANCE; }
    public void execute(Runnable task) { tasks.add(task); }
    public void runAllTasks() { for (Runnable task; (task = tasks.poll()) != null; ) task.run(); }
}
