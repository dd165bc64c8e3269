package me.ixsaren.spartan.configuration;

import me.ixsaren.spartan.Register;

public class Messages {

    // A missing message gives its key, so the player still sees something.
    public static String get(String key) {
        return Register.plugin.getConfig().getString("Messages." + key, key);
    }
}
