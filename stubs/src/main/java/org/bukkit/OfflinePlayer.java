// Stand-in for the Bukkit API: only the members this plug-in calls.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.AnimalTamer;
import org.bukkit.entity.Player;

public interface OfflinePlayer extends AnimalTamer {

    boolean isOnline();

    Player getPlayer();

    @Override
    String getName();

    @Override
    UUID getUniqueId();
}
