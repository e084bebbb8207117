// Stand-in for NeoForge.
package net.neoforged.neoforge.event.server;
public class ServerStoppedEvent extends net.neoforged.bus.api.Event {}
