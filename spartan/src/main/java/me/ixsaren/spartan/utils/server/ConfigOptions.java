package me.ixsaren.spartan.utils.server;

import me.ixsaren.spartan.Register;

public class ConfigOptions {

    // The hook options of the settings file, under "Hooks".
    public static boolean isEnabled(String name) {
        return Register.plugin.getConfig().getBoolean("Hooks." + name);
    }
}
