package me.ixsaren.spartan.functionality.notifications.chat;

import org.bukkit.entity.Player;

public class ClickableMessage {

    // The API on this server sends plain chat only, so the hover text and the command to run
    // follow the text as a hint.
    public static void send(Player player, String text, String hover, String command, boolean suggest) {
        player.sendMessage(text + " §7[" + hover + ": " + command + "]");
    }
}
