package local.thaumicstrike;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import local.thaumicstrike.client.MusicLibrary;
import local.thaumicstrike.client.StrikeClient;

import org.junit.jupiter.api.Test;

class MusicTest extends Play {
    static final Path MUSIC = DIR.resolve("thaumicstrike/music");
    static void scan() throws Exception { for (int i = 0; i < 2; i++) { do { Thread.sleep(20); GAME.tick(); } while (MusicLibrary.busy()); if (i == 0) run("/thaumicmusic scan"); } }

    @Test void libraryTimesAShowToTheSelectedSong() throws Exception {
        byte[] mp3 = Files.readAllBytes(Path.of("src/test/resources/short.mp3"));
        Files.write(MUSIC.resolve("a.mp3"), mp3); Files.write(MUSIC.resolve("b.mp3"), mp3); Files.write(MUSIC.resolve("b.mp3"), mp3, StandardOpenOption.APPEND);
        scan(); Object decoded = Files.getLastModifiedTime(MusicLibrary.tracks().get(1).pcm());
        assertTrue(run("/thaumicmusic").matches("已加载 2 首歌曲\n\\* 1\\. a\\.mp3 时长 3\\.06 s，建议起点 0\\.00 s；.*\n  2\\. b\\.mp3 时长 6\\.1\\d s.*"));
        assertEquals("[失败] 片段起点超出歌曲范围\n已保存；下一场生效：b.mp3", run("/thaumicmusic select 2 9 20 36 66", "/thaumicmusic select 2 0 20 36 66"));
        Files.writeString(MUSIC.resolve("示例卡点.json"), "{\"timing\":{\"hash\":\"" + MusicLibrary.tracks().get(0).hash() + "\",\"clipStart\":0,\"charge\":10,\"launch\":32,\"blast\":70}}");
        scan(); assertEquals(decoded, Files.getLastModifiedTime(MusicLibrary.tracks().get(1).pcm()));
        assertEquals(10, MusicLibrary.tracks().get(0).timing().charge()); assertEquals(20, MusicLibrary.selected().timing().charge());
        assertEquals("已按音乐标记启动 75 秒演出\n演出已中止，待处理破坏队列已清空", run("/thaumicmusic play", "/thaumicstrike stop"));
        assertEquals(MusicLibrary.selected().hash(), StrikeClient.preset().section("externalMusic").get("hash").getAsString());
        assertEquals(20, PACKETS.getFirst().preset().time("charge")); assertTrue(PACKETS.getLast().stop());
    }
}
