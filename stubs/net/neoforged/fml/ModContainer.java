// Stand-in for FML.
package net.neoforged.fml;
/**
 * registerConfig discards the spec here, while NeoForge keeps and loads it.
 */
public class ModContainer { public void registerConfig(net.neoforged.fml.config.ModConfig.Type type, net.neoforged.neoforge.common.ModConfigSpec spec) {} }
