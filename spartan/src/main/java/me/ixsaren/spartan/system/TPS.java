package me.ixsaren.spartan.system;

import org.bukkit.Bukkit;

public class TPS {

    // Ticks per second over the last minute, as the server measures them, capped at 20.
    public static double get() {
        return Math.min(Bukkit.getTPS()[0], 20.0);
    }
}
