/*
 * Sends text to the server console as given, with no prefix added.
 */
package me.ixsaren.spartan.functionality.logging;

import org.bukkit.Bukkit;

public class ConsoleLogger {

    public static void log(String text) {
        Bukkit.getConsoleSender().sendMessage(text);
    }
}
