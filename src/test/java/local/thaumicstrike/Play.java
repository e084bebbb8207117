package local.thaumicstrike;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import local.thaumicstrike.api.StrikeEvents;

import net.neoforged.neoforge.common.NeoForge;
import standin.Game;

abstract class Play {
    static final Path DIR = Path.of("target/game" + ProcessHandle.current().pid());
    static final Game GAME = new Game(DIR);
    static final List<StrikePayload> PACKETS = new ArrayList<>();
    static final List<String> EVENTS = new ArrayList<>();
    static {
        var client = ThaumicStrike.clientReceiver; ThaumicStrike.clientReceiver = p -> { PACKETS.add(p); client.accept(p); };
        NeoForge.EVENT_BUS.addListener(StrikeEvents.Event.class, e -> EVENTS.add(e.kind + " " + e.name + " " + e.reason));
    }
    static String run(String... commands) {
        List<String> said = GAME.player.messages; int from = said.size(); for (String c : commands) GAME.command(c);
        return String.join("\n", said.subList(from, said.size()));
    }
}
