package me.ixsaren.spartan.functionality.notifications.chat;

import org.bukkit.entity.Player;

public class ClickableMessage {

    // The API on this server sends plain chat only, so the hover text becomes a trailing hint and
    // the command is named for the player to run (suggest: to type it with arguments).
    public static void send(Player player, String text, String hover, String command, boolean suggest) {
        player.sendMessage(text + " §7[" + hover + ": " + command + (suggest ? " ..." : "") + "]");
    }
}
