package me.ixsaren.spartan.dependencies;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.ixsaren.spartan.Register;

import org.bukkit.Bukkit;

public class PluginDependency {

    // One enabled state per plug-in name, shared by every instance of that name.
    private static final Map<String, Boolean> states = new ConcurrentHashMap<>();

    private final String name;

    public PluginDependency(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return states.getOrDefault(name, false);
    }

    public boolean setEnabled(boolean enabled) {
        states.put(name, enabled);
        return enabled;
    }

    public boolean isInstalled() {
        return Bukkit.getPluginManager().getPlugin(name) != null;
    }

    // The "Hooks.force.<name>" setting turns the dependency on even when its option is off.
    public boolean isForced() {
        return Register.plugin.getConfig().getBoolean("Hooks.force." + name);
    }
}
