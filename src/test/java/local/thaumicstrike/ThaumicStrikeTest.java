/*
 * Runs the mod end to end through chat commands on one shared Game, checking the replies the
 * player sees, the network payloads it records and the mod events. A static block wraps both
 * client-side receivers so each payload is logged into PACKETS before the earlier handler still
 * runs. The same block adds a bus listener that turns each StrikeEvents.Event into a short label
 * in EVENTS. Tests call run to issue commands and read back only the new chat lines. GAME,
 * PACKETS, EVENTS, the registries and the bus are static, so anything one test leaves behind stays
 * for the rest.
 */
package local.thaumicstrike;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import local.thaumicstrike.api.AftermathAPI;
import local.thaumicstrike.api.RitualPreset;
import local.thaumicstrike.api.StrikeEvents;
import local.thaumicstrike.client.MusicLibrary;
import local.thaumicstrike.client.StrikeClient;
import local.thaumicstrike.music.MusicTiming;

import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;
import standin.Game;

class ThaumicStrikeTest {
    static final Path DIR = Path.of("target/game");
    /**
     * Every test shares this game, so the world, the player position and any running show carry
     * over from one test to the next.
     */
    static final Game GAME = new Game(DIR);
    static final String DEFAULT = RitualPreset.defaults().definition().toString();
    static final List<Object> PACKETS = new ArrayList<>(), EVENTS = new ArrayList<>();
    static {
        // The previous receiver is kept and called after logging, so client-side handling still
        // happens while the test watches.
        var client = ThaumicStrike.clientReceiver; ThaumicStrike.clientReceiver = p -> { PACKETS.add(p); client.accept(p); };
        var aftermath = ThaumicStrike.aftermathReceiver; ThaumicStrike.aftermathReceiver = p -> { PACKETS.add(p.shown()); aftermath.accept(p); };
        // The label is "kind name" when a name is set, else the reason, else the kind, which gives
        // entries such as PHASE charge or BEFORE_START.
        NeoForge.EVENT_BUS.addListener(StrikeEvents.Event.class, e -> EVENTS.add(e.name != null ? e.kind + " " + e.name : e.reason != null ? e.reason : e.kind));
    }
    static String run(String... commands) {
        // Only messages added after the starting size are returned, joined by newlines, so a
        // command sequence with no replies yields an empty string.
        List<String> said = GAME.player.messages; int from = said.size(); for (String c : commands) GAME.command(c);
        return String.join("\n", said.subList(from, said.size()));
    }

    @Test void commandsRunShowsForPlayersInRange() {
        PresetRegistry.register(RitualPreset.parse("mod:quick", DEFAULT));
        // Cancels any show whose origin has x equal to 7; this listener stays on the global bus
        // for the remaining tests.
        NeoForge.EVENT_BUS.addListener(StrikeEvents.Event.class, e -> e.setCanceled(e.context.origin().x == 7));
        assertTrue(run("/thaumicstrike presets").matches("mod:quick, thaumicstrike:cataclysm, .*, thaumicstrike_custom:example"));
        // In order: a second start fails while a show runs in this dimension, stop clears the
        // destruction queue, a second stop finds no show, the bare id no resolves to minecraft:no,
        // and the show at x 7 is cancelled by the listener above.
        assertEquals("已启动 thaumicstrike:default\n[失败] 当前维度已有演出\nthaumicstrike:default 0.00 / 75.00 s\n演出已中止，待处理破坏队列已清空\n当前没有演出\n[失败] Unknown preset: minecraft:no\n演出被事件取消",
            run("/thaumicstrike play", "/thaumicstrike preset mod:quick", "/thaumicstrike status", "/thaumicstrike stop", "/thaumicstrike stop", "/thaumicstrike preset no", "/thaumicstrike play 7 64 0"));
        // EVENTS is cleared after this start and stop, so the event assertion below sees only the
        // classic run and the final play.
        PACKETS.clear(); run("/thaumicstrike preset mod:quick 1000 64 0", "/thaumicstrike stop"); EVENTS.clear();
        run("/thaumicstrike preset thaumicstrike:classic 10 64 10", "/tick sprint 1600", "/thaumicstrike play"); GAME.stop();
        // Each StrikePayload appears as its stop() flag and every other logged item as shown, so
        // this checks the order of starts, stops and aftermath updates.
        assertEquals("[false, shown, true, false, true]", "" + PACKETS.stream().map(p -> p instanceof StrikePayload s ? s.stop() : "shown").toList());
        assertEquals("[BEFORE_START, STARTED, PHASE charge, PHASE launch, MARK flare, PHASE blast, NATURAL, BEFORE_START, STARTED, SERVER_STOP]", "" + EVENTS);
    }

    @Test void presetsAreCheckedAndRetimed() throws Exception {
        Path file = DIR.resolve("thaumicstrike/presets/bad.json"); Files.writeString(file, "{\"duration\":75}"); String error = "\nbad.json: $.timeline: expected an object";
        assertEquals("[失败] 重载失败，保留上一份有效配置：" + error + error, run("/thaumicstrike reload", "/thaumicstrike validate"));
        Files.writeString(file, DEFAULT); PresetRegistry.get("thaumicstrike_custom:example");
        assertTrue(run("/thaumicstrike reload").startsWith("配置已重载") && PresetRegistry.ids().contains("thaumicstrike_custom:bad"));
        // Each case is find, replacement and expected message prefix; replace swaps every match in
        // DEFAULT, and no part may hold a comma because split cuts on commas.
        for (String c : List.of(":16,:40,$.timeline: require", "{},{\"m\":76},$.marks.m:", "\"\",\"A\",$.externalMusic.hash:"))
            assertTrue(assertThrows(IllegalArgumentException.class, () -> RitualPreset.parse("x", DEFAULT.replace(c.split(",")[0], c.split(",")[1]))).getMessage().startsWith(c.split(",")[2]), c);
        RitualPreset timed = new MusicTiming("a".repeat(64), 5, 20, 36, 66).apply(PresetRegistry.get("thaumicstrike:classic"));
        assertEquals(List.of(20.0, 36.0, 66.0, 53.61581920903954), List.of(timed.time("charge"), timed.time("launch"), timed.time("blast"), timed.number("marks", "flare")));
    }

    /**
     * Stops any show, runs the destructive demo at x, 64, 8 for the given ticks and returns the
     * newest aftermath record's id; getLast throws if the level has none.
     */
    static UUID crater(int x, int ticks) { run("/thaumicstrike stop", "/thaumicstrike preset thaumicstrike:destructive_demo " + x + " 64 8", "/tick sprint " + ticks); return AftermathAPI.list(GAME.level).getLast().id(); }
    @Test void craterIsRecordedClearedAndUndone() {
        assertEquals("当前维度没有遗迹", run("/thaumicstrike aftermath list")); PACKETS.clear();
        assertTrue(run("/thaumicstrike aftermath clear " + crater(20, 1400)).startsWith("已清除遗迹画面"));
        crater(40, 1400); UUID id = crater(0, 1420); BlockPos under = new BlockPos(0, 63, 8);
        assertEquals("[true, false, true, true]", "" + PACKETS.stream().filter(p -> p instanceof Boolean).toList());
        assertTrue(GAME.level.getBlockState(under).isAir() && run("/thaumicstrike aftermath list").matches(".*记录方块 64 .*记录方块 64 .*" + id + ".* 记录方块 406 .*"));
        // From x 1000 the player is in chunk 62 and the crater in chunk 0, past the 8-chunk reach
        // of ServerLevel.isLoaded, so after five ticks all 406 blocks are still pending.
        GAME.player.setPos(1000, 64, 0);
        assertTrue(run("/thaumicstrike aftermath undo " + id, "/thaumicstrike aftermath undo " + UUID.randomUUID(), "/tick sprint 5", "/thaumicstrike aftermath list").matches("(?s)已开始分批恢复.*\n未找到该遗迹\n.*待恢复 406]"));
        GAME.player.setPos(0, 64, 0);
        // Back in range, two ticks finish the restore: the record leaves the list and the block
        // below the crater is no longer air.
        assertFalse(run("/tick sprint 2", "/thaumicstrike aftermath list", "/thaumicstrike stop").contains(id + "") || GAME.level.getBlockState(under).isAir());
    }

    /**
     * Two rounds, each ticking every 20 ms until the library is idle; the first drains pending
     * work, then a scan is issued and the second round waits for it, and do-while makes each round
     * tick at least once.
     */
    static void scan() throws Exception { for (int i = 0; i < 2; i++) { do { Thread.sleep(20); GAME.tick(); } while (MusicLibrary.busy()); if (i == 0) run("/thaumicmusic scan"); } }
    @Test void libraryTimesAShowToTheSelectedSong() throws Exception {
        byte[] mp3 = Files.readAllBytes(Path.of("src/test/resources/short.mp3")); Path b = MusicLibrary.root().resolve("b.mp3");
        Files.write(MusicLibrary.root().resolve("a.mp3"), mp3); Files.write(b, mp3); Files.write(b, mp3, StandardOpenOption.APPEND);
        // Modification time of b's decoded PCM file, compared after the rescan below to show the
        // track was not decoded again.
        scan(); Object decoded = Files.getLastModifiedTime(MusicLibrary.tracks().get(1).pcm());
        assertTrue(run("/thaumicmusic").matches("(?s)已加载 2 首歌曲\n. 1. a.mp3 时长 3.06 s，建议起点 0.00 s.*2. b.mp3 时长 6.1.*"));
        // A clip start of 9 lies past b's length of about 6.1 s and is refused; start 0 is saved
        // for the next show.
        assertEquals("[失败] 片段起点超出歌曲范围\n已保存；下一场生效：b.mp3", run("/thaumicmusic select 2 9 20 36 66", "/thaumicmusic select 2 0 20 36 66"));
        Files.writeString(MusicLibrary.root().resolve("示例卡点.json"), "{\"timing\":{\"hash\":\"" + MusicLibrary.tracks().get(0).hash() + "\",\"clipStart\":0,\"charge\":10,\"launch\":32,\"blast\":70}}");
        scan(); assertEquals(decoded, Files.getLastModifiedTime(MusicLibrary.tracks().get(1).pcm()));
        assertEquals(10, MusicLibrary.tracks().get(0).timing().charge()); assertEquals(20, MusicLibrary.selected().timing().charge());
        assertTrue(run("/thaumicmusic play", "/thaumicstrike stop").startsWith("已按音乐标记启动"));
        // The client's preset carries the selected track's hash and the selection's charge time of
        // 20, not track a's 10 from the timing file.
        assertEquals(MusicLibrary.selected().hash(), StrikeClient.preset().section("externalMusic").get("hash").getAsString());
        assertEquals(20, StrikeClient.preset().time("charge"));
    }
}
