package me.ixsaren.spartan.functionality.checks;

import me.ixsaren.spartan.configuration.Messages;
import me.ixsaren.spartan.system.Enums;
import me.ixsaren.spartan.violation.PermissionUtil;
import me.ixsaren.spartan.world.state.PlayerData;

import org.bukkit.entity.Player;

public class ViolationChecks {

    // Staff views need the info permission; a refused player is told so when message is true.
    public static boolean isAllowed(Player player, PlayerData playerData, boolean message) {
        if (player == null) {
            player = playerData.getPlayer();
        }
        if (player == null) {
            return false;
        }
        if (PermissionUtil.has(player, Enums.Permission.info)) {
            return true;
        }
        if (message) {
            player.sendMessage(Messages.get("no_permission"));
        }
        return false;
    }

}
