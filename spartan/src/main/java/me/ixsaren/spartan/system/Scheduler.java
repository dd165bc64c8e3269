package me.ixsaren.spartan.system;

import java.util.concurrent.Executor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.Plugin;

public class Scheduler {

    public static void run(Executor executor, Runnable task) {
        executor.execute(task);
    }

    // On the main thread, on the next tick.
    public static void run(Plugin plugin, Runnable task) {
        Bukkit.getScheduler().runTask(plugin, task);
    }

    // On the main thread: now when already there, else on the next tick.
    public static void run(Runnable task) {
        if (Bukkit.isPrimaryThread()) {
            task.run();
        } else {
            run(PlayerDataManager.plugin, task);
        }
    }

    public static void openInventory(Player player, Inventory inventory) {
        run(() -> player.openInventory(inventory));
    }
}
