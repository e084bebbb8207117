package local.thaumicstrike;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import local.thaumicstrike.api.AftermathAPI;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

class AftermathTest extends Play {
    static final List<Boolean> SHOWN = new ArrayList<>();
    static { var client = ThaumicStrike.aftermathReceiver; ThaumicStrike.aftermathReceiver = p -> { SHOWN.add(p.shown()); client.accept(p); }; }
    static UUID crater(int x, int ticks) { run("/thaumicstrike stop", "/thaumicstrike preset thaumicstrike:destructive_demo " + x + " 64 8", "/tick sprint " + ticks); return AftermathAPI.list(GAME.level).getLast().id(); }

    @Test void clearAndStopEndTheDestructionButKeepTheRecords() {
        SHOWN.clear(); assertEquals("当前维度没有遗迹", run("/thaumicstrike aftermath list"));
        assertEquals("已清除遗迹画面并取消剩余烧蚀；原方块恢复记录保留", run("/thaumicstrike aftermath clear " + crater(20, 1400)));
        crater(40, 1400); run("/thaumicstrike stop", "/tick sprint 9");
        assertEquals("[64, 64]", "" + AftermathAPI.list(GAME.level).stream().map(AftermathAPI.Info::recorded).toList());
        assertEquals("[true, false, true]", "" + SHOWN);
    }

    @Test void undoRestoresEachBlockOnceItsChunkLoads() {
        UUID id = crater(0, 1420); BlockPos under = new BlockPos(0, 63, 8);
        assertTrue(GAME.level.getBlockState(under).isAir() && run("/thaumicstrike aftermath list").contains(id + " thaumicstrike:destructive_demo (0.0, 64.0, 8.0) 记录方块 406 待恢复 0"));
        GAME.player.setPos(1000, 64, 0);
        assertEquals("已开始分批恢复；卸载区块等待自然加载，可用 list 查看计数\n未找到该遗迹", run("/thaumicstrike aftermath undo " + id, "/thaumicstrike aftermath undo " + UUID.randomUUID()));
        run("/tick sprint 5"); assertEquals(406, AftermathAPI.list(GAME.level).getLast().waiting());
        GAME.player.setPos(0, 64, 0); run("/tick sprint 2");
        assertFalse(GAME.level.getBlockState(under).isAir()); assertEquals(List.of(), AftermathAPI.list(GAME.level));
    }
}
