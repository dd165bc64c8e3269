/*
 * Plug-in entry point. On enable it stores the instance and the plugin manager in static fields,
 * writes the default settings, brings every hook in line with them and forces three classes to
 * initialise. It then registers four listeners and the spartan command, and schedules a
 * ProtocolLib refresh every tick. Other classes reach the settings through the static plugin
 * field, so that field must be set before anything reads them. onDisable clears the field and the
 * set of registered listeners, and reload rereads the settings and reruns the same hook update.
 */
package me.ixsaren.spartan;

import me.ixsaren.spartan.commands.SpartanCommand;
import me.ixsaren.spartan.compatibility.manual.CustomKnockback;
import me.ixsaren.spartan.compatibility.manual.OldCombatMechanics;
import me.ixsaren.spartan.compatibility.manual.ViaRewind;
import me.ixsaren.spartan.hooks.mcmmo.McMMOHook;
import me.ixsaren.spartan.hooks.protocollib.ProtocolLibHook;
import me.ixsaren.spartan.hooks.veinminer.VeinMinerHook;
import me.ixsaren.spartan.killaura.analysis.OverallViolationCheck;
import me.ixsaren.spartan.listeners.CombatListener;
import me.ixsaren.spartan.listeners.ConnectionListener;
import me.ixsaren.spartan.listeners.InventoryListener;
import me.ixsaren.spartan.listeners.MovementListener;
import me.ixsaren.spartan.violation.ViolationTracker;
import me.ixsaren.spartan.world.state.Position;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Register extends JavaPlugin {

    public static Register plugin;
    public static PluginManager manager;
    /**
     * Listener classes already registered. Clearing it on disable lets a later enable register
     * them again.
     */
    private static final Set<Class<? extends Listener>> enabled = new HashSet<>();

    @Override
    public void onEnable() {
        plugin = this;
        manager = Bukkit.getPluginManager();
        saveDefaultConfig();
        // Must come after plugin is assigned, because the compatibility reloads read the settings
        // through Register.plugin.
        updateHooks();

        // Their static blocks schedule the plug-in's repeating tasks.
        for (Class<?> type : new Class<?>[]{ViolationTracker.class, OverallViolationCheck.class, Position.class}) {
            try {
                // Passing true for initialize runs the static blocks; a class that cannot be found
                // is skipped without notice.
                Class.forName(type.getName(), true, type.getClassLoader());
            } catch (ClassNotFoundException ignored) {
            }
        }

        enable(new ConnectionListener(), ConnectionListener.class);
        enable(new MovementListener(), MovementListener.class);
        enable(new CombatListener(), CombatListener.class);
        enable(new InventoryListener(), InventoryListener.class);
        getCommand("spartan").setExecutor(new SpartanCommand());
        // The packet counts that MorePackets reads cover one tick.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this, ProtocolLibHook::refreshProtocolLib, 1L, 1L);
    }

    @Override
    public void onDisable() {
        // From here on isPluginLoaded returns false.
        plugin = null;
        enabled.clear();
    }

    /**
     * True only between onEnable and onDisable.
     */
    public static boolean isPluginLoaded() {
        return plugin != null;
    }

    // A listener class is registered once, however often the settings are reloaded.
    public static void enable(Listener listener, Class<? extends Listener> type) {
        if (enabled.add(type)) {
            // Needs manager and plugin, which are set only by onEnable.
            manager.registerEvents(listener, plugin);
        }
    }

    // Settings reload: every hook's state follows the new settings.
    public static void reload() {
        plugin.reloadConfig();
        updateHooks();
    }

    /**
     * Each hook and compatibility switch recomputes its state from the current settings, so
     * calling this again after a reload is enough.
     */
    private static void updateHooks() {
        McMMOHook.updateMcMMOState();
        ProtocolLibHook.updateProtocolLibState();
        VeinMinerHook.updateVeinMinerHooks();
        CustomKnockback.reload();
        OldCombatMechanics.reload();
        ViaRewind.reload();
    }
}
