// Stand-in for NeoForge.
package net.neoforged.neoforge.event;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
public class AddReloadListenerEvent extends net.neoforged.bus.api.Event {
    public final java.util.List<SimplePreparableReloadListener<?>> listeners = new java.util.ArrayList<>();
    /**
     * Takes only SimplePreparableReloadListener; NeoForge accepts any PreparableReloadListener.
     */
    public void addListener(SimplePreparableReloadListener<?> listener) { listeners.add(listener); }
}
