/*
 * Runs the client side: install wires the strike and aftermath receivers, scans the music library
 * and registers the thaumicmusic command. A strike packet silences any current playback. Unless it
 * is a stop, it stores the preset and, when a track exists for it and music is enabled, streams
 * that track's PCM on a daemon thread from the point matching the strike's age. The line field is
 * shared between the receiver and that thread; replacing it stops the old thread.
 */
package local.thaumicstrike.client;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import local.thaumicstrike.AftermathPayload;
import local.thaumicstrike.ClientConfig;
import local.thaumicstrike.MusicStartPayload;
import local.thaumicstrike.StrikePayload;
import local.thaumicstrike.ThaumicStrike;
import local.thaumicstrike.api.RitualPreset;
import local.thaumicstrike.music.MusicAnalysis;
import local.thaumicstrike.music.MusicTiming;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import org.slf4j.Logger;

public final class StrikeClient {
    private static final Logger LOG = LogUtils.getLogger();
    static final Map<UUID, AftermathPayload> AFTERMATH = new ConcurrentHashMap<>();
    private static volatile RitualPreset preset;
    /**
     * volatile because the playback thread rereads line before each buffer while receive may
     * replace it.
     */
    private static volatile SourceDataLine line;

    public static void install(IEventBus bus, ModContainer container) {
        ThaumicStrike.clientReceiver = StrikeClient::receive;
        ThaumicStrike.aftermathReceiver = p -> { AFTERMATH.put(p.id(), p); LOG.info("遗迹 {} {}", p.id(), p.shown() ? "显示" : "隐藏"); };
        MusicLibrary.scan(); NeoForge.EVENT_BUS.addListener(StrikeClient::commands);
    }
    public static RitualPreset preset() { return preset; }

    private static void receive(StrikePayload p) {
        // Nulling line before stopping makes the old thread's line == out check fail, so it writes
        // no more and skips drain.
        SourceDataLine old = line; line = null; if (old != null) { old.stop(); old.flush(); }
        if (p.stop()) return;
        preset = p.preset(); MusicLibrary.Track track = MusicLibrary.forPreset(); if (track == null || !ClientConfig.PLAY_MUSIC.get()) return;
        // frame is bytes per sample frame at 16 bits, e.g. 4 for stereo; age is divided by 20, so
        // age 100 starts 5 s past the track's start point.
        MusicAnalysis.Result a = track.analysis(); int frame = a.channels() * 2; double age = p.age() / 20.0, from = MusicLibrary.startForPreset(track) + age;
        try {
            // Signed 16-bit little-endian matches the bytes MusicAnalysis writes; line is set only
            // after open and start succeed.
            SourceDataLine out = AudioSystem.getSourceDataLine(new AudioFormat(a.sampleRate(), 16, a.channels(), true, false)); out.open(); out.start(); line = out;
            LOG.info("播放 {}，自 {} 秒起", track.name(), from);
            Thread player = new Thread(() -> {
                try (out; InputStream in = Files.newInputStream(track.pcm())) {
                    // The skip is in whole frames: 10 s at 44100 Hz stereo is 441000 × 4 = 1764000
                    // bytes.
                    in.skip((long) (from * a.sampleRate()) * frame); byte[] buf = new byte[frame * 4096];
                    // left counts the bytes that cover the rest of the preset's duration; the loop
                    // ends at that count, at end of file, or once line no longer refers to this
                    // output.
                    for (long left = (long) ((p.preset().duration() - age) * a.sampleRate()) * frame, n; left > 0 && line == out && (n = in.read(buf, 0, (int) Math.min(buf.length, left))) > 0; left -= n) out.write(buf, 0, (int) n);
                    if (line == out) out.drain();
                } catch (IOException e) { LOG.warn("音乐播放中断", e); }
            }, "Thaumic music");
            player.setDaemon(true); player.start();
        } catch (LineUnavailableException | IllegalArgumentException e) { LOG.warn("无法打开音频设备", e); }
    }

    private static void commands(RegisterClientCommandsEvent e) {
        // select with only n keeps the track's stored timing, while all four extra numbers replace
        // it; n must be at least 1.
        e.getDispatcher().register(Commands.literal("thaumicmusic").executes(c -> reply(c, listing()))
            .then(Commands.literal("scan").executes(c -> { MusicLibrary.scan(); return reply(c, MusicLibrary.status()); }))
            .then(Commands.literal("select").then(Commands.argument("n", IntegerArgumentType.integer(1)).executes(c -> select(c, null))
                .then(Commands.argument("clipStart", DoubleArgumentType.doubleArg()).then(Commands.argument("charge", DoubleArgumentType.doubleArg()).then(Commands.argument("launch", DoubleArgumentType.doubleArg())
                    .then(Commands.argument("blast", DoubleArgumentType.doubleArg()).executes(c -> select(c, Stream.of("clipStart", "charge", "launch", "blast").mapToDouble(k -> DoubleArgumentType.getDouble(c, k)).toArray()))))))))
            .then(Commands.literal("play").executes(c -> {
                if (MusicLibrary.selected() == null) { c.getSource().sendFailure(Component.literal("尚未选择歌曲")); return 0; }
                PacketDistributor.sendToServer(new MusicStartPayload(MusicLibrary.selected().timing())); return 1;
            })));
    }
    private static int reply(CommandContext<CommandSourceStack> c, String text) { c.getSource().sendSuccess(() -> Component.literal(text), false); return 1; }
    /**
     * t holds clipStart, charge, launch and blast in order and is paired with the track's own
     * hash; a failing save turns into a failure message carrying the exception's text.
     */
    private static int select(CommandContext<CommandSourceStack> c, double[] t) {
        int n = IntegerArgumentType.getInteger(c, "n");
        if (n > MusicLibrary.tracks().size()) { c.getSource().sendFailure(Component.literal("没有第 " + n + " 首歌曲")); return 0; }
        MusicLibrary.Track track = MusicLibrary.tracks().get(n - 1);
        try { MusicLibrary.save(track, t == null ? track.timing() : new MusicTiming(track.hash(), t[0], t[1], t[2], t[3])); }
        catch (IllegalArgumentException | IOException ex) { c.getSource().sendFailure(Component.literal(ex.getMessage())); return 0; }
        return reply(c, MusicLibrary.status() + "：" + track.name());
    }
    private static String listing() {
        // One line per track: a one-based index, an asterisk when its relative path matches the
        // selection, then duration, suggested start and the four timing values; Locale.ROOT keeps
        // a dot as the decimal separator.
        StringBuilder s = new StringBuilder(MusicLibrary.status()); List<MusicLibrary.Track> tracks = MusicLibrary.tracks(); MusicLibrary.Track selected = MusicLibrary.selected();
        for (int i = 0; i < tracks.size(); i++) {
            MusicLibrary.Track t = tracks.get(i); MusicTiming m = t.timing();
            s.append(String.format(Locale.ROOT, "\n%s%d. %s 时长 %.2f s，建议起点 %.2f s；片段起点 %.2f 蓄力 %.2f 升空 %.2f 爆炸 %.2f", selected != null && t.relativePath().equals(selected.relativePath()) ? "* " : "  ",
                i + 1, t.name(), t.analysis().duration(), t.analysis().suggestedStart(), m.clipStart(), m.charge(), m.launch(), m.blast()));
        }
        return s.toString();
    }
    private StrikeClient() {}
}
