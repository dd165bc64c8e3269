// Stand-in for ProtocolLib's player object of a connection that has no Bukkit player yet.
package com.comphenix.protocol.injector.server;

import org.bukkit.entity.Player;

public interface TemporaryPlayer extends Player {
}
