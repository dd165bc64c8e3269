package me.ixsaren.spartan.compatibility.manual;

import me.ixsaren.spartan.dependencies.PluginDependency;
import me.ixsaren.spartan.utils.server.ConfigOptions;

public class ViaRewind {

    public static boolean isEnabled() {
        return new PluginDependency("ViaRewind").isEnabled();
    }

    public static void reload() {
        PluginDependency compatibility = new PluginDependency("ViaRewind");
        // It needs ViaRewind installed plus either its option or forcing; otherwise it is
        // switched off.
        compatibility.setEnabled(compatibility.isInstalled()
                && (ConfigOptions.isEnabled("viarewind")
                || compatibility.isForced()));
    }

}
