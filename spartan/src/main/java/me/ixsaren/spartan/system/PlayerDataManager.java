/*
 * Keeps the PlayerData of online players in a concurrent map keyed by UUID. It also holds the
 * plug-in instance and an executor that hands tasks to Bukkit's async scheduler. Lookups by UUID
 * return null for a player who is not in the map.
 */
package me.ixsaren.spartan.system;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import me.ixsaren.spartan.Register;
import me.ixsaren.spartan.violation.ViolationTracker;
import me.ixsaren.spartan.world.state.PlayerData;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PlayerDataManager {

    public static final Plugin plugin = Register.plugin;
    // Hands tasks to Bukkit's async scheduler.
    public static final Executor executor = task -> Bukkit.getScheduler().runTaskAsynchronously(plugin, task);

    // The online players, filled by the join/quit listener.
    private static final Map<UUID, PlayerData> players = new ConcurrentHashMap<>();

    public static void add(PlayerData playerData) {
        // Adding a second PlayerData under the same UUID replaces the first one.
        players.put(playerData.getUuid(), playerData);
    }

    public static PlayerData remove(UUID uuid) {
        // Returns the removed data, or null when the UUID was not present.
        return players.remove(uuid);
    }

    public static Collection<PlayerData> getAll() {
        // This is a live view of the map, so later adds and removes show in it, and iterating it
        // while the map changes does not throw.
        return players.values();
    }

    // Null when the player is not online.
    public static PlayerData getPlayerData(UUID uuid) {
        return players.get(uuid);
    }

    public static PlayerData getPlayer(UUID uuid) {
        return getPlayerData(uuid);
    }

    public static boolean isBypassing(Player player) {
        return ViolationTracker.isBypassing(player);
    }

    // Positions share looked-up blocks through their block cache.
    public static boolean isCachingEnabled() {
        return true;
    }
}
