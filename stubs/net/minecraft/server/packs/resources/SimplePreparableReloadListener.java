// Stand-in for Minecraft.
package net.minecraft.server.packs.resources;
import net.minecraft.util.profiling.ProfilerFiller;
public abstract class SimplePreparableReloadListener<T> {
    protected abstract T prepare(ResourceManager manager, ProfilerFiller profiler);
    protected abstract void apply(T prepared, ResourceManager manager, ProfilerFiller profiler);
    /**
     * Runs prepare and apply at once on the calling thread with null manager and profiler;
     * Minecraft prepares on a background executor.
     */
    public void reload() { apply(prepare(null, null), null, null); }
}
