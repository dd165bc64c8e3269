package me.ixsaren.spartan.compatibility.manual;

import me.ixsaren.spartan.dependencies.PluginDependency;
import me.ixsaren.spartan.utils.server.ConfigOptions;

public class CustomKnockback {

    public static boolean isEnabled() {
        return new PluginDependency("CustomKnockback").isEnabled();
    }

    public static void reload() {
        PluginDependency compatibility = new PluginDependency("CustomKnockback");
        // It needs CustomKnockback installed plus either its option or forcing; otherwise it is
        // switched off.
        compatibility.setEnabled(compatibility.isInstalled()
                && (ConfigOptions.isEnabled("knockback")
                || compatibility.isForced()));
    }

}
