package me.ixsaren.spartan.compatibility.manual;

import me.ixsaren.spartan.dependencies.PluginDependency;
import me.ixsaren.spartan.utils.server.ConfigOptions;

public class OldCombatMechanics {

    public static boolean isEnabled() {
        return new PluginDependency("OldCombatMechanics").isEnabled();
    }

    public static void reload() {
        PluginDependency compatibility = new PluginDependency("OldCombatMechanics");
        // It needs OldCombatMechanics installed plus either its option or forcing; otherwise it is
        // switched off.
        compatibility.setEnabled(compatibility.isInstalled()
                && (ConfigOptions.isEnabled("OldCombatMechanics")
                || compatibility.isForced()));
    }

}
