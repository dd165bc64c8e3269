/*
 * Thin reads of check options from the plug-in's settings through Register.plugin, usable only
 * once onEnable has set it.
 */
package me.ixsaren.spartan.configuration;

import me.ixsaren.spartan.Register;

// Check options, addressed as "<HackType>.<option>".
public class ChecksConfig {

    public static boolean getBoolean(String key) {
        return Register.plugin.getConfig().getBoolean(key);
    }

    public static double getDouble(String key) {
        return Register.plugin.getConfig().getDouble(key);
    }
}
