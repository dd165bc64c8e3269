package me.ixsaren.spartan.functionality.notifications;

import me.ixsaren.spartan.configuration.Config;

import org.bukkit.entity.Player;

public class MessageLocalizer {

    // Plug-in text as the player sees it, with the configured prefix; null for no text.
    public static String translate(String text) {
        return text == null ? null : Config.getPrefix() + text;
    }

    public static void send(Player player, String text) {
        String message = translate(text);

        if (message != null) {
            player.sendMessage(message);
        }
    }
}
