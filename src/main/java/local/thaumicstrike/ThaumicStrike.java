/*
 * Mod entry point that wires everything up in its constructor. It copies bundled examples into the
 * game directory, registers the server config (and, on a client, the client config and client
 * setup), and hooks command, tick, reload, shutdown and player lifecycle listeners. Client-bound
 * payloads are forwarded through two static consumer fields that start as no-ops, so packets are
 * discarded until something assigns them. Logout, dimension change and respawn all lead to the
 * same AftermathServer.playerLeft call, and a stopped server clears StrikeServer state.
 */
package local.thaumicstrike;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.util.function.Consumer;

import local.thaumicstrike.client.StrikeClient;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@Mod("thaumicstrike")
public final class ThaumicStrike {
    /**
     * Reassignable hook read at packet time; the default does nothing with received strike
     * packets.
     */
    public static Consumer<StrikePayload> clientReceiver = packet -> {};
    public static Consumer<AftermathPayload> aftermathReceiver = packet -> {};

    public ThaumicStrike(IEventBus bus, ModContainer container) {
        try {
            // The boolean tells the installer whether this is a physical client. A failure is only
            // logged, so construction continues and config and listeners are still registered.
            BundledExamples.install(FMLPaths.GAMEDIR.get(), FMLEnvironment.dist == Dist.CLIENT);
        } catch (IOException e) {
            LogUtils.getLogger().error("Could not create Thaumic Strike examples; existing files preserved", e);
        }
        container.registerConfig(ModConfig.Type.SERVER, ServerConfig.SPEC);
        bus.addListener(this::network);
        NeoForge.EVENT_BUS.addListener(StrikeServer::commands);
        NeoForge.EVENT_BUS.addListener(StrikeServer::tick);
        NeoForge.EVENT_BUS.addListener(AddReloadListenerEvent.class, event -> PresetRegistry.reload(event));
        NeoForge.EVENT_BUS.addListener(StrikeServer::shutdown);
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedOutEvent.class, e -> AftermathServer.playerLeft(e.getEntity().getUUID()));
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerChangedDimensionEvent.class, e -> AftermathServer.playerLeft(e.getEntity().getUUID()));
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerRespawnEvent.class, e -> AftermathServer.playerLeft(e.getEntity().getUUID()));
        NeoForge.EVENT_BUS.addListener(ServerStoppedEvent.class, e -> StrikeServer.clear());
        // Client config and client setup run only on the physical client, so a dedicated server
        // never calls into StrikeClient.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            container.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
            StrikeClient.install(bus, container);
        }
    }

    private void network(RegisterPayloadHandlersEvent e) {
        PayloadRegistrar registrar = e.registrar("5");
        // The lambda reads the static field on each packet rather than capturing it, so a receiver
        // assigned later still takes effect.
        registrar.playToClient(StrikePayload.TYPE, StrikePayload.CODEC, (StrikePayload p, IPayloadContext ctx) -> clientReceiver.accept(p));
        registrar.playToClient(AftermathPayload.TYPE, AftermathPayload.CODEC, (AftermathPayload p, IPayloadContext ctx) -> aftermathReceiver.accept(p));
        // Only operators may start music for everyone
        registrar.playToServer(MusicStartPayload.TYPE, MusicStartPayload.CODEC, (MusicStartPayload p, IPayloadContext ctx) -> {
            if (ctx.player() instanceof ServerPlayer player && player.hasPermissions(2)) StrikeServer.playMusic(player, p);
        });
    }
}
