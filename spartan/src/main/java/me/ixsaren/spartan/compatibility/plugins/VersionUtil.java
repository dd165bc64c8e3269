package me.ixsaren.spartan.compatibility.plugins;

import me.ixsaren.spartan.dependencies.PluginDependency;

public class VersionUtil {

    private static final PluginDependency statistics = new PluginDependency("UltimateStatistics");

    // The statistics plug-in the profile reads must be installed.
    public static boolean isCompatible() {
        return statistics.isInstalled();
    }

}
