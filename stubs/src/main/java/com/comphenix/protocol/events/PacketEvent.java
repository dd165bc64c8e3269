// Stand-in for ProtocolLib's PacketEvent: a packet received from a player.
package com.comphenix.protocol.events;

import org.bukkit.entity.Player;

public class PacketEvent {

    private final Player player;

    public PacketEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
