// Stand-in for ProtocolLib's PacketAdapter: a plug-in's listener for the packet types it names.
package com.comphenix.protocol.events;

import java.util.List;

import com.comphenix.protocol.PacketType;

import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter {

    private final List<PacketType> types;

    public PacketAdapter(Plugin plugin, ListenerPriority priority, PacketType... types) {
        this.types = List.of(types);
    }

    public List<PacketType> getPacketTypes() {
        return types;
    }

    public void onPacketReceiving(PacketEvent event) {
    }
}
