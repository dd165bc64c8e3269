package me.ixsaren.spartan.server.state;

import org.bukkit.Bukkit;

public class ServerStatus {

    private static final int startupTicks = 1200;

    // True during the first minute of the server, while worlds load and ticks come unevenly.
    public static boolean isActive() {
        return Bukkit.getCurrentTick() < startupTicks;
    }
}
