/*
 * Keeps the per-player data registry in step with connections: a join registers fresh PlayerData,
 * and a quit takes it out again, marks it removed and drops its state in the movement and packet
 * checks.
 */
package me.ixsaren.spartan.listeners;

import me.ixsaren.spartan.check.movement.irregular.IrregularMovements;
import me.ixsaren.spartan.packetcheck.MorePacketsCheck;
import me.ixsaren.spartan.system.PlayerDataManager;
import me.ixsaren.spartan.violation.ViolationTracker;
import me.ixsaren.spartan.world.state.PlayerData;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class ConnectionListener implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        PlayerDataManager.add(new PlayerData(event.getPlayer()));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        PlayerData playerData = PlayerDataManager.remove(player.getUniqueId());

        // Null when the player was never registered; the violation clearing below still runs then.
        if (playerData != null) {
            playerData.setRemoved();
            IrregularMovements.removePlayer(playerData);
            MorePacketsCheck.removeData(playerData);
        }
        // Violations stay only for a player who has some.
        ViolationTracker.clearPlayer(player, false);
    }
}
