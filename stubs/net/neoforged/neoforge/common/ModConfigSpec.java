// Stand-in for NeoForge.
package net.neoforged.neoforge.common;
public class ModConfigSpec {
    public static class Builder {
        /**
         * define just wraps the default, so get never reads a config file.
         */
        public <T> ConfigValue<T> define(String path, T defaultValue) { return new ConfigValue<>(defaultValue); }
        public ModConfigSpec build() { return new ModConfigSpec(); }
    }
    public record ConfigValue<T>(T get) implements java.util.function.Supplier<T> {}
}
