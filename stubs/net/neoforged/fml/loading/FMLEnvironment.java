// Stand-in for FML.
package net.neoforged.fml.loading;
/**
 * Always CLIENT here, while NeoForge sets it from the running side.
 */
public class FMLEnvironment { public static final net.neoforged.api.distmarker.Dist dist = net.neoforged.api.distmarker.Dist.CLIENT; }
