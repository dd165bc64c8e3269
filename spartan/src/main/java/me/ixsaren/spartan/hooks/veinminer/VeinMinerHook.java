package me.ixsaren.spartan.hooks.veinminer;

import me.ixsaren.spartan.dependencies.PluginDependency;

public class VeinMinerHook {

    public static boolean isVeinMinerEnabled() {
        return new PluginDependency("VeinMiner").isEnabled();
    }

    public static void updateVeinMinerHooks() {
        // Register both legacy and new listeners. These internally check
        // if the event class exists before registering.
        LegacyVeinMinerListener.registerLegacyListener();
        // This runs even after the legacy listener, so a server exposing both event classes
        // registers both.
        VeinMinerListener.registerListener();
    }

}
