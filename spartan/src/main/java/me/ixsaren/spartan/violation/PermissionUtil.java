/*
 * Permission checks for players, with node names built under a prefix chosen by
 * SystemSettings.alternativeBuild, so "admin" becomes "spartan.admin" or "abc.admin".
 */
package me.ixsaren.spartan.violation;

import me.ixsaren.spartan.system.Enums;
import me.ixsaren.spartan.system.SystemSettings;

import org.bukkit.entity.Player;

public class PermissionUtil {

    private static String node(String name) {
        return (SystemSettings.alternativeBuild ? "abc" : "spartan") + "." + name;
    }

    // Operators and holders of the admin node have every permission.
    public static boolean has(Player player, Enums.Permission permission) {
        return player.isOp()
                || player.hasPermission(node(permission.toString()))
                || player.hasPermission(node(Enums.Permission.admin.toString()));
    }

    // Per-check bypass node, e.g. "<prefix>.bypass.killaura".
    public static boolean isBypassing(Player player, Enums.HackType hackType) {
        // Here neither isOp nor the admin node is consulted; only the lowercased per-check node is
        // asked.
        return player.hasPermission(node(Enums.Permission.bypass + "." + hackType.toString().toLowerCase()));
    }
}
