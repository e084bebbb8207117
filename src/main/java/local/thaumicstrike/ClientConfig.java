/*
 * Declares one client setting, playMusic, default true; SPEC is built after the define call, so
 * field order matters.
 */
package local.thaumicstrike;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ClientConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    public static final ModConfigSpec.ConfigValue<Boolean> PLAY_MUSIC = BUILDER.define("playMusic", true);
    public static final ModConfigSpec SPEC = BUILDER.build();
    private ClientConfig() {}
}
