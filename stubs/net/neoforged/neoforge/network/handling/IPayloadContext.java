// Stand-in for NeoForge.
package net.neoforged.neoforge.network.handling;
public interface IPayloadContext { net.minecraft.server.level.ServerPlayer player(); }
