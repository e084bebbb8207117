/*
 * Declares one server setting, defaultPreset, a preset id string; SPEC is built after the define
 * call, so field order matters.
 */
package local.thaumicstrike;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ServerConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    public static final ModConfigSpec.ConfigValue<String> DEFAULT_PRESET = BUILDER.define("defaultPreset", "thaumicstrike:default");
    public static final ModConfigSpec SPEC = BUILDER.build();
    private ServerConfig() {}
}
