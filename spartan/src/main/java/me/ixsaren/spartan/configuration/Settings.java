package me.ixsaren.spartan.configuration;

import me.ixsaren.spartan.Register;

// General settings (op_bypass, Important.*) from the settings file.
public class Settings {

    public static boolean getBoolean(String key) {
        return Register.plugin.getConfig().getBoolean(key);
    }

    public static int getInteger(String key) {
        return Register.plugin.getConfig().getInt(key);
    }
}
