package me.ixsaren.spartan.system;

import me.ixsaren.spartan.Register;

import org.bukkit.Bukkit;

// Ticks per second, measured over every 20 ticks of wall-clock time and capped at 20.
public class TPS {

    private static final int sampleTicks = 20;
    private static volatile double tps = 20.0;
    private static long sampleStart = System.nanoTime();

    static {
        if (Register.isPluginLoaded()) {
            Bukkit.getScheduler().scheduleSyncRepeatingTask(Register.plugin, () -> {
                long now = System.nanoTime();
                tps = Math.min(20.0, sampleTicks * 1_000_000_000.0 / Math.max(now - sampleStart, 1L));
                sampleStart = now;
            }, sampleTicks, sampleTicks);
        }
    }

    public static double get() {
        return tps;
    }
}
