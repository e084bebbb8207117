package local.thaumicstrike;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import local.thaumicstrike.api.RitualPreset;
import local.thaumicstrike.api.StrikeEvents;
import local.thaumicstrike.music.MusicTiming;

import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

class ShowTest extends Play {
    static final String DEFAULT = RitualPreset.defaults().definition().toString();

    @Test void commandsRunShowsForPlayersInRange() {
        PresetRegistry.register(RitualPreset.parse("mod:quick", DEFAULT));
        NeoForge.EVENT_BUS.addListener(StrikeEvents.Event.class, e -> e.setCanceled(e.context.origin().x == 7));
        assertTrue(run("/thaumicstrike presets").matches("mod:quick, thaumicstrike:cataclysm, thaumicstrike:classic, thaumicstrike:default, thaumicstrike:destructive_demo, .*thaumicstrike_custom:example"));
        assertEquals("已启动 thaumicstrike:default\n[失败] 当前维度已有演出\nthaumicstrike:default 0.00 / 75.00 s\n演出已中止，待处理破坏队列已清空\n当前没有演出\n[失败] Unknown preset: minecraft:no\n演出被事件取消",
            run("/thaumicstrike play", "/thaumicstrike preset mod:quick", "/thaumicstrike status", "/thaumicstrike stop", "/thaumicstrike stop", "/thaumicstrike preset no", "/thaumicstrike play 7 64 0"));
        PACKETS.clear(); run("/thaumicstrike preset mod:quick 1000 64 0", "/tick sprint 1", "/thaumicstrike stop"); EVENTS.clear();
        run("/thaumicstrike preset thaumicstrike:classic 10 64 10", "/tick sprint 1600", "/thaumicstrike preset mod:quick"); GAME.stop();
        assertEquals(List.of(false, true, false, true), PACKETS.stream().map(StrikePayload::stop).toList());
        assertEquals("[BEFORE_START null null, STARTED null null, PHASE charge null, PHASE launch null, MARK flare null, PHASE blast null, FINISHED null NATURAL, BEFORE_START null null, STARTED null null, FINISHED null SERVER_STOP]", EVENTS.toString());
    }

    @Test void presetsAreCheckedAndRetimed() throws Exception {
        Path file = DIR.resolve("thaumicstrike/presets/bad.json"); Files.writeString(file, "{\"duration\":75}");
        assertEquals("[失败] 重载失败，保留上一份有效配置：\nbad.json: $.timeline: expected an object\nbad.json: $.timeline: expected an object", run("/thaumicstrike reload", "/thaumicstrike validate"));
        Files.writeString(file, DEFAULT); PresetRegistry.get("thaumicstrike_custom:example");
        assertTrue(run("/thaumicstrike reload").startsWith("配置已重载") && PresetRegistry.ids().contains("thaumicstrike_custom:bad"));
        for (String c : List.of(":16,:40,$.timeline: require", "{},{\"m\":76},$.marks.m:", "\"\",\"A\",$.externalMusic.hash:", "96,[],$.screen.range:"))
            assertTrue(assertThrows(IllegalArgumentException.class, () -> RitualPreset.parse("x", DEFAULT.replace(c.split(",")[0], c.split(",")[1]))).getMessage().startsWith(c.split(",")[2]), c);
        TimelineCursor cursor = new TimelineCursor(); RitualPreset classic = PresetRegistry.get("thaumicstrike:classic"), timed = new MusicTiming("a".repeat(64), 5, 20, 36, 66).apply(classic); String due = "";
        for (int t : new int[] {29, 29, 75}) due += cursor.advance(classic, t).stream().map(TimelineCursor.Marker::name).toList();
        assertEquals("[charge, launch][][flare, blast]", due);
        assertEquals(List.of(20.0, 36.0, 66.0, 38.6 + 19.4 / 35.4 * 27.4), List.of(timed.time("charge"), timed.time("launch"), timed.time("blast"), timed.number("marks", "flare")));
    }
}
