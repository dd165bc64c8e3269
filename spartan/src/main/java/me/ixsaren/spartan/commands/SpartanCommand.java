/*
 * Executor for /spartan. With no arguments it opens the main menu for a player with loaded data.
 * "notifications" toggles a player's alerts if they hold the info permission. "report" logs a
 * report against a name with a reason, and "reload" rereads the settings if the sender holds the
 * admin permission, while the console needs none. Returning false makes Bukkit show the command's
 * usage.
 */
package me.ixsaren.spartan.commands;

import java.sql.Timestamp;
import java.util.Arrays;

import me.ixsaren.spartan.Register;
import me.ixsaren.spartan.configuration.Messages;
import me.ixsaren.spartan.features.tracking.FightStats;
import me.ixsaren.spartan.functionality.notifications.CheckNames;
import me.ixsaren.spartan.reports.MainMenu;
import me.ixsaren.spartan.system.Enums;
import me.ixsaren.spartan.system.PlayerDataManager;
import me.ixsaren.spartan.violation.PermissionUtil;
import me.ixsaren.spartan.world.state.PlayerData;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SpartanCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Null for the console and any other non-player sender, which the branches below test for.
        Player player = sender instanceof Player ? (Player) sender : null;

        if (args.length == 0) {
            PlayerData playerData = player == null ? null : PlayerDataManager.getPlayerData(player.getUniqueId());

            // The console, or a player without loaded data, gets the usage text.
            if (playerData == null) {
                return false;
            }
            MainMenu.open(playerData);
        } else if (args[0].equalsIgnoreCase("notifications") && player != null) {
            if (!PermissionUtil.has(player, Enums.Permission.info)) {
                player.sendMessage(Messages.get("no_permission"));
            } else {
                player.sendMessage(Messages.get(CheckNames.toggle(player) ? "notifications_enabled" : "notifications_disabled"));
            }
        } else if (args[0].equalsIgnoreCase("report") && args.length >= 3) {
            // An online player is reported under the name the server knows; the rest of the line is the reason.
            Player reported = Bukkit.getPlayer(args[1]);
            String name = reported != null ? reported.getName() : args[1];
            String reason = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
            // getProfile creates the profile if it is absent, so an offline or unknown name is
            // also recorded.
            FightStats.getProfile(name).getViolationLog().addReport(name, reason, new Timestamp(System.currentTimeMillis()), false);
            sender.sendMessage("You reported " + name + " for: " + reason);
        } else if (args[0].equalsIgnoreCase("reload")) {
            // The console passes without a permission check.
            if (player != null && !PermissionUtil.has(player, Enums.Permission.admin)) {
                player.sendMessage(Messages.get("no_permission"));
            } else {
                Register.reload();
                sender.sendMessage("Settings reloaded.");
            }
        } else {
            // An unknown subcommand, or one with too few arguments, ends here and shows the usage.
            return false;
        }
        return true;
    }

}
