// Stand-in for ProtocolLib's ProtocolManager: the members this plug-in calls plus the delivery the
// stand-in server uses for packets a client sends.
package com.comphenix.protocol;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.entity.Player;

public class ProtocolManager {

    private final List<PacketAdapter> adapters = new CopyOnWriteArrayList<>();

    public void addPacketListener(PacketAdapter adapter) {
        adapters.add(adapter);
    }

    // Host side: hands a packet received from the player to every adapter listening for its type.
    public void receiveClientPacket(Player player, PacketType type) {
        for (PacketAdapter adapter : adapters) {
            if (adapter.getPacketTypes().contains(type)) {
                adapter.onPacketReceiving(new PacketEvent(player));
            }
        }
    }
}
