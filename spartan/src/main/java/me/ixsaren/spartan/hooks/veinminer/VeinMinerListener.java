/*
 * Handles the newer wtf.choco VeinMiner event the same way LegacyVeinMinerListener handles the
 * older one. When the event class exists and the VeinMiner dependency resolves to enabled, an
 * instance is registered. Each vein mine then sets ignore timers of 30 on four block-related
 * checks for the mining player. VeinMinerHook calls both registration methods, so when both event
 * classes exist, both listeners can end up registered.
 */
package me.ixsaren.spartan.hooks.veinminer;

import me.ixsaren.spartan.Register;
import me.ixsaren.spartan.dependencies.PluginDependency;
import me.ixsaren.spartan.utils.server.ClassUtils;
import me.ixsaren.spartan.utils.server.ConfigOptions;
import me.ixsaren.spartan.system.Enums;
import me.ixsaren.spartan.system.PlayerDataManager;
import me.ixsaren.spartan.violation.ViolationTracker;
import me.ixsaren.spartan.world.state.PlayerData;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

import wtf.choco.veinminer.api.event.PlayerVeinMineEvent;

public class VeinMinerListener implements Listener {
    private static final String pluginName = "VeinMiner";

    static void registerListener() {
        // Without this early return the handler's event type could not be resolved on servers
        // running only the legacy API; the dependency flag is left as it was.
        if (!ClassUtils.classExists("wtf.choco.veinminer.api.event.PlayerVeinMineEvent")) {
            return;
        }
        PluginDependency dependency = new PluginDependency(pluginName);

        // Uses the same option name and forced rule as the legacy listener, so both settle the
        // shared flag to the same value when both run.
        if (dependency.setEnabled(dependency.isInstalled() && (ConfigOptions.isEnabled("VeinMiner")
                || dependency.isForced()))) {
            Register.enable(new VeinMinerListener(), VeinMinerListener.class);
        }
    }

    /**
     * Runs late, at HIGHEST priority, and ignoreCancelled skips vein mines that another handler
     * has already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    private void onVeinMine(PlayerVeinMineEvent event) {
        if (VeinMinerHook.isVeinMinerEnabled()) {
            // The player record is looked up by the event player's UUID and passed on to all four
            // setIgnoreTimer calls.
            PlayerData playerData = PlayerDataManager.getPlayerData(event.getPlayer().getUniqueId());
            int ignoreDuration = 30;

            ViolationTracker.setIgnoreTimer(playerData, Enums.HackType.NoSwing, pluginName, ignoreDuration);
            ViolationTracker.setIgnoreTimer(playerData, Enums.HackType.FastBreak, pluginName, ignoreDuration);
            ViolationTracker.setIgnoreTimer(playerData, Enums.HackType.BlockReach, pluginName, ignoreDuration);
            ViolationTracker.setIgnoreTimer(playerData, Enums.HackType.GhostHand, pluginName, ignoreDuration);
        }
    }
}
