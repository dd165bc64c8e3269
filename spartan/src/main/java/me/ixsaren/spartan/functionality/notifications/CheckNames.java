package me.ixsaren.spartan.functionality.notifications;

import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.ixsaren.spartan.system.Enums;
import me.ixsaren.spartan.violation.PermissionUtil;
import me.ixsaren.spartan.world.state.PlayerData;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

// Check names and the staff who receive violation notifications.
public class CheckNames {

    public static final String[] names;

    static {
        Enums.HackType[] hackTypes = Enums.hackTypes();
        names = new String[hackTypes.length];

        for (int i = 0; i < hackTypes.length; i++) {
            names[i] = hackTypes[i].toString();
        }
    }

    // Players who turned notifications on with "/spartan notifications".
    private static final Set<UUID> receivers = ConcurrentHashMap.newKeySet();

    // Players who left are neither flagged nor told.
    public static boolean isExcluded(PlayerData playerData) {
        return playerData.isRemoved();
    }

    public static boolean canReceive(Player player) {
        return receivers.contains(player.getUniqueId()) && PermissionUtil.has(player, Enums.Permission.info);
    }

    // Returns whether notifications are now on for the player.
    public static boolean toggle(Player player) {
        UUID uuid = player.getUniqueId();
        if (receivers.remove(uuid)) {
            return false;
        }
        receivers.add(uuid);
        return true;
    }

    public static ArrayList<Player> getPlayers() {
        ArrayList<Player> players = new ArrayList<>();

        for (Player player : Bukkit.getOnlinePlayers()) {
            if (canReceive(player)) {
                players.add(player);
            }
        }
        return players;
    }
}
