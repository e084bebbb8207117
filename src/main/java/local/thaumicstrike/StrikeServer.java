/*
 * Runs ritual strikes on the server, with at most one per dimension, held in ACTIVE and keyed by
 * dimension. start validates the origin, lets listeners cancel it through a BEFORE_START event,
 * then stores the strike and sends its packet to nearby players. Each server tick advances every
 * strike's timeline, posts PHASE and MARK events, calls the aftermath system from the blast time
 * on, drives gameplay and refreshes which players receive packets. A strike ends at its preset
 * duration, through stop, or on server shutdown, and each path posts a FINISHED event with its
 * reason. The /thaumicstrike commands wrap these entry points and the preset and aftermath
 * registries.
 */
package local.thaumicstrike;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import local.thaumicstrike.api.AftermathAPI;
import local.thaumicstrike.api.RitualPreset;
import local.thaumicstrike.api.StrikeEvents;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.UuidArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class StrikeServer {
    /**
     * One running strike. Its id, start tick and random seed are fixed at creation and carried in
     * every context and packet, so listeners and clients share the same seed.
     */
    private static final class Strike {
        final UUID id = UUID.randomUUID(); final Vec3 origin; final long start, seed; final RitualPreset preset;
        final Set<UUID> audience = new HashSet<>(); final GameplayEngine gameplay = new GameplayEngine(); final TimelineCursor cursor = new TimelineCursor();
        Strike(ServerLevel level, Vec3 origin, RitualPreset preset) { this.origin = origin; this.preset = preset; start = level.getGameTime(); seed = level.random.nextLong(); }
        /**
         * Elapsed seconds come from game ticks at 20 per second, so 50 ticks after start gives
         * 2.5.
         */
        StrikeEvents.Context context(ServerLevel l) { return new StrikeEvents.Context(id, l, origin, preset, seed, (l.getGameTime() - start) / 20.0); }
        /**
         * The age here is whole ticks since start, unlike the seconds in context(). The stop flag
         * marks the end packet.
         */
        StrikePayload packet(ServerLevel l, boolean stop) { return new StrikePayload(id, l.dimension().location(), origin, (int)(l.getGameTime() - start), stop, preset, seed); }
    }
    /**
     * Insertion-ordered, so tick visits dimensions in the order their strikes began. The map is
     * unsynchronized and only touched from the server thread.
     */
    private static final Map<ResourceKey<Level>, Strike> ACTIVE = new LinkedHashMap<>();
    /**
     * Unlike shutdown, this sends no packets and posts no FINISHED events. It only drops gameplay
     * state and the aftermath runtime.
     */
    public static void clear() { ACTIVE.values().forEach(s -> s.gameplay.clear()); ACTIVE.clear(); AftermathServer.clearRuntime(); }
    public static void shutdown(ServerStoppingEvent e) {
        // Ends every active strike, sending stop packets to its audience.
        for (Map.Entry<ResourceKey<Level>, Strike> entry : List.copyOf(ACTIVE.entrySet())) {
            // A dimension whose level is no longer available gets no events, and the clear below
            // still drops its strike.
            ServerLevel level = e.getServer().getLevel(entry.getKey());
            if (level != null) end(level, entry.getValue(), StrikeEvents.EndReason.SERVER_STOP);
        }
        ACTIVE.clear();
    }
    public static void commands(RegisterCommandsEvent e) {
        // Every subcommand needs permission level 2. Most return 1 on success and 0 on failure,
        // but aftermath list returns the number of ruins.
        e.getDispatcher().register(Commands.literal("thaumicstrike").requires(s -> s.hasPermission(2))
            .then(Commands.literal("aftermath")
                .then(Commands.literal("list").executes(c -> { List<AftermathAPI.Info> list = AftermathAPI.list(c.getSource().getLevel()); c.getSource().sendSuccess(() -> Component.literal(list.isEmpty() ? "当前维度没有遗迹" : list.toString()), false); return list.size(); }))
                .then(Commands.literal("clear").then(Commands.argument("id", UuidArgument.uuid()).executes(c -> aftermath(c.getSource(), UuidArgument.getUuid(c,"id"), false))))
                .then(Commands.literal("undo").then(Commands.argument("id", UuidArgument.uuid()).executes(c -> aftermath(c.getSource(), UuidArgument.getUuid(c,"id"), true)))))
            .then(Commands.literal("play").executes(c -> play(c.getSource(), aimed(c.getSource())))
                .then(Commands.argument("position", Vec3Argument.vec3()).executes(c -> play(c.getSource(), Vec3Argument.getVec3(c,"position")))))
            .then(Commands.literal("preset").then(Commands.argument("id", ResourceLocationArgument.id()).suggests((c,b)->SharedSuggestionProvider.suggest(PresetRegistry.ids(),b))
                .executes(c -> playPreset(c.getSource(), aimed(c.getSource()), ResourceLocationArgument.getId(c,"id").toString()))
                .then(Commands.argument("position", Vec3Argument.vec3()).executes(c -> playPreset(c.getSource(), Vec3Argument.getVec3(c,"position"), ResourceLocationArgument.getId(c,"id").toString())))))
            .then(Commands.literal("presets").executes(c -> { c.getSource().sendSuccess(() -> Component.literal(String.join(", ", PresetRegistry.ids())), false); return 1; }))
            .then(Commands.literal("reload").executes(c -> {
                // Reads the folder immediately. A running strike keeps the preset object it
                // started with, so changes apply from the next strike.
                boolean ok = PresetRegistry.reloadLocal();
                if (ok) c.getSource().sendSuccess(() -> Component.literal("配置已重载；下一场生效。预设数量：" + PresetRegistry.ids().size()), true);
                else c.getSource().sendFailure(Component.literal("重载失败，保留上一份有效配置：\n" + String.join("\n", PresetRegistry.errors())));
                return ok?1:0;
            }))
            .then(Commands.literal("validate").executes(c -> { List<String> errors = PresetRegistry.errors(); c.getSource().sendSuccess(() -> Component.literal(errors.isEmpty() ? "预设校验通过：" + PresetRegistry.ids().size() : String.join("\n", errors)), false); return errors.isEmpty()?1:0; }))
            .then(Commands.literal("stop").executes(c -> { boolean ok = stop(c.getSource().getLevel()); c.getSource().sendSuccess(() -> Component.literal(ok?"演出已中止，待处理破坏队列已清空":"当前没有演出"), true); return ok?1:0; }))
            .then(Commands.literal("status").executes(c -> { Optional<StrikeEvents.Context> s = current(c.getSource().getLevel()); c.getSource().sendSuccess(() -> Component.literal(s.map(v -> v.preset().id()+" "+String.format(Locale.ROOT, "%.2f / %.2f s", v.seconds(), v.preset().duration())).orElse("当前没有演出")), false); return 1; }))
        );
    }
    /**
     * clear and undo share one path, and both report the same not-found message when the id is
     * unknown in the source's level.
     */
    private static int aftermath(CommandSourceStack source, UUID id, boolean undo) { boolean ok=undo?AftermathAPI.undo(source.getLevel(),id):AftermathAPI.clear(source.getLevel(),id); source.sendSuccess(() -> Component.literal(ok?undo?"已开始分批恢复；卸载区块等待自然加载，可用 list 查看计数":"已清除遗迹画面并取消剩余烧蚀；原方块恢复记录保留":"未找到该遗迹"), true); return ok?1:0; }
    /**
     * Ray-casts 128 blocks along the player's view against block colliders, ignoring fluids. A
     * miss uses the far end point, and a hit is raised 0.08 blocks. It throws
     * CommandSyntaxException when the source is not a player.
     */
    private static Vec3 aimed(CommandSourceStack source) throws CommandSyntaxException { ServerPlayer p = source.getPlayerOrException(); Vec3 eye=p.getEyePosition(), end=eye.add(p.getLookAngle().scale(128)); BlockHitResult hit=p.level().clip(new ClipContext(eye,end,ClipContext.Block.COLLIDER,ClipContext.Fluid.NONE,p)); return hit.getType()==HitResult.Type.MISS?end:hit.getLocation().add(0,0.08,0); }
    /**
     * Plays whichever preset id the DEFAULT_PRESET config value names.
     */
    public static int play(CommandSourceStack s, Vec3 p) { return playPreset(s, p, ServerConfig.DEFAULT_PRESET.get()); }
    public static void playMusic(ServerPlayer player, MusicStartPayload request) {
        // Players below permission level 2 are ignored without a message, matching the command
        // requirement.
        if (!player.hasPermissions(2)) return;
        CommandSourceStack source = player.createCommandSourceStack();
        try {
            // The request's timing rewrites the default preset before the strike starts, and an
            // unknown default id surfaces as IllegalArgumentException.
            RitualPreset preset = request.timing().apply(PresetRegistry.get(ServerConfig.DEFAULT_PRESET.get()));
            UUID id = start(source.getLevel(), aimed(source), preset);
            source.sendSuccess(() -> Component.literal(id == null ? "演出被事件取消" : "已按音乐标记启动 75 秒演出"), false);
        } catch (IllegalArgumentException | IllegalStateException | CommandSyntaxException ex) { source.sendFailure(Component.literal(ex.getMessage())); }
    }
    /**
     * Unknown ids and start's validation errors arrive as IllegalArgumentException or
     * IllegalStateException and become a failure message with result 0.
     */
    private static int playPreset(CommandSourceStack source, Vec3 origin, String id) {
        try { UUID result = start(source.getLevel(), origin, PresetRegistry.get(id)); source.sendSuccess(() -> Component.literal(result == null ? "演出被事件取消" : "已启动 "+id), true); return result == null ? 0 : 1; }
        catch (IllegalArgumentException | IllegalStateException ex) { source.sendFailure(Component.literal(ex.getMessage())); return 0; }
    }
    public static UUID start(ServerLevel level, Vec3 origin, RitualPreset preset) {
        // Checked first because ACTIVE is an unsynchronized map shared with the tick handler.
        if (!level.getServer().isSameThread()) throw new IllegalStateException("Thaumic Strike API requires the server thread");
        // Rejects NaN, infinity and any coordinate above 30,000,000 in magnitude, so x =
        // 30,000,001 fails.
        if (!Double.isFinite(origin.x) || !Double.isFinite(origin.y) || !Double.isFinite(origin.z) || Math.max(Math.abs(origin.x), Math.max(Math.abs(origin.y), Math.abs(origin.z))) > 3.0E7) throw new IllegalArgumentException("Invalid ritual origin");
        // A second start in the same dimension throws until the first strike ends.
        if (ACTIVE.containsKey(level.dimension())) throw new IllegalStateException("当前维度已有演出");
        // A cancelled BEFORE_START returns null with nothing stored or sent, and callers treat
        // null as cancellation.
        Strike s=new Strike(level, origin, preset); if (StrikeEvents.post(new StrikeEvents.Event(StrikeEvents.Kind.BEFORE_START, s.context(level))).canceled()) return null;
        // The strike is stored before the audience update and the STARTED event, so STARTED
        // listeners already see it through current().
        ACTIVE.put(level.dimension(), s); updateAudience(level, s, 0); StrikeEvents.post(new StrikeEvents.Event(StrikeEvents.Kind.STARTED, s.context(level))); return s.id;
    }
    public static Optional<StrikeEvents.Context> current(ServerLevel l) { Strike s = ACTIVE.get(l.dimension()); return s == null ? Optional.empty() : Optional.of(s.context(l)); }
    /**
     * Removing the strike before end means FINISHED listeners no longer see it through current()
     * and may start a new one.
     */
    public static boolean stop(ServerLevel level) { Strike s=ACTIVE.remove(level.dimension()); if(s==null)return false; end(level,s,StrikeEvents.EndReason.STOPPED); return true; }
    private static void end(ServerLevel level, Strike s, StrikeEvents.EndReason reason) {
        // Gameplay state is cleared for every reason, but a pending aftermath capture is cancelled
        // only on a manual stop.
        s.gameplay.clear();
        if (reason == StrikeEvents.EndReason.STOPPED)
            AftermathServer.cancelCapture(level, s.id);
        // Only players still in the recorded audience, and able to receive the payload, get the
        // stop packet.
        for(ServerPlayer p:level.players()) if(s.audience.contains(p.getUUID())&&p.connection.hasChannel(StrikePayload.TYPE)) PacketDistributor.sendToPlayer(p,s.packet(level,true));
        StrikeEvents.Event event = new StrikeEvents.Event(StrikeEvents.Kind.FINISHED, s.context(level)); event.reason = reason; StrikeEvents.post(event);
    }
    public static void tick(ServerTickEvent.Post e) {
        // Iterates a snapshot because listeners, gameplay and end can change ACTIVE. The identity
        // checks below skip a strike that was stopped or replaced meanwhile.
        for(Map.Entry<ResourceKey<Level>,Strike> entry:List.copyOf(ACTIVE.entrySet())) {
            ServerLevel level = e.getServer().getLevel(entry.getKey()); Strike s=entry.getValue();
            // A missing level drops its strike without a FINISHED event, and remove(key, s) leaves
            // any newer strike in place.
            if(level==null) { s.gameplay.clear(); ACTIVE.remove(entry.getKey(), s); continue; }
            if(ACTIVE.get(entry.getKey())!=s) continue;
            StrikeEvents.Context context = s.context(level); double t=context.seconds();
            // Each marker the cursor returns for time t is posted as MARK when custom and PHASE
            // otherwise. The loop breaks if a listener ended this strike.
            for(TimelineCursor.Marker marker:s.cursor.advance(s.preset,t)) {
                if(ACTIVE.get(entry.getKey())!=s) break;
                StrikeEvents.Event event = new StrikeEvents.Event(marker.custom()?StrikeEvents.Kind.MARK:StrikeEvents.Kind.PHASE, context);
                event.name = marker.name();
                StrikeEvents.post(event);
            }
            if(ACTIVE.get(entry.getKey())!=s) continue;
            // Called on every tick from the blast time until the strike ends, each time with the
            // current context.
            if(t>=s.preset.time("blast")) AftermathServer.create(context);
            // At or past the duration, the strike ends before gameplay runs this tick. A 75 s
            // duration ends on the tick where 1500 ticks have elapsed.
            if(t>=s.preset.duration()){ACTIVE.remove(entry.getKey(),s);end(level,s,StrikeEvents.EndReason.NATURAL);continue;}
            s.gameplay.tick(context);
            // Skipped if gameplay ended this strike. The age is whole ticks, so t = 2.5 gives 50.
            if(ACTIVE.get(entry.getKey())==s) updateAudience(level,s,(int)(t*20));
        }
        // Aftermath ticks in every level, whether or not a strike is active there.
        for (ServerLevel level : e.getServer().getAllLevels()) AftermathServer.tick(level);
    }
    private static void updateAudience(ServerLevel level, Strike s, int age) {
        // The range is the preset's screen/range number. Distances are compared squared, so a
        // range of 64 admits players within 4096 squared blocks.
        Set<UUID> present=new HashSet<>(); double range=s.preset.number("screen","range");
        for(ServerPlayer p:level.players()){ if(!p.connection.hasChannel(StrikePayload.TYPE)) continue; UUID id=p.getUUID();
            // Players entering range get a start packet with the current age, and players leaving
            // range get a stop packet. Players who leave the dimension drop out of the audience
            // without one.
            if(p.position().distanceToSqr(s.origin)<=range*range){present.add(id); if(!s.audience.contains(id)) PacketDistributor.sendToPlayer(p,s.packet(level,false));}
            else if(s.audience.contains(id)) PacketDistributor.sendToPlayer(p,s.packet(level,true));
        }
        // The audience is rebuilt each call as exactly the in-range players that have the payload
        // channel.
        s.audience.clear(); s.audience.addAll(present);
    }
    private StrikeServer() {}
}
