// Stand-in for the Bukkit API: only the members this plug-in calls.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer {

    boolean isSprinting();

    boolean isFlying();

    void setFlying(boolean flying);

    int getPing();
}
