/*
 * Tracks whether the ProtocolLib integration is active and whether ProtocolLib's TemporaryPlayer
 * class is present. updateProtocolLibState records the class check, registers ProtocolLibListener
 * and sets the enabled flag from the outcome. isTemporaryPlayer and refreshProtocolLib act only
 * once that flag is on.
 */
package me.ixsaren.spartan.hooks.protocollib;

import com.comphenix.protocol.injector.server.TemporaryPlayer;

import me.ixsaren.spartan.dependencies.PluginDependency;
import me.ixsaren.spartan.utils.server.ClassUtils;
import me.ixsaren.spartan.utils.server.ConfigOptions;
import me.ixsaren.spartan.system.SystemSettings;
import me.ixsaren.spartan.world.state.PlayerData;

import org.bukkit.entity.Player;

public class ProtocolLibHook {

    /**
     * Set only by updateProtocolLibState, so isTemporaryPlayer returns false until that update has
     * run with its conditions met.
     */
    private static boolean protocolLibClassFound = false;

    public static boolean isProtocolLibEnabled() {
        return new PluginDependency("ProtocolLib").isEnabled();
    }

    public static boolean isTemporaryPlayer(Player player) {
        // The && order means the instanceof TemporaryPlayer test runs only after the class was
        // found to exist.
        return isProtocolLibEnabled() && isTemporaryPlayerSupported() && player instanceof TemporaryPlayer;
    }

    public static boolean isPlayerInvalid(PlayerData playerData) {
        // The null test must come first, since every later condition dereferences playerData; an
        // empty name also marks the data invalid.
        return playerData == null
                || playerData.isRemoved()
                || playerData.getName().length() == 0
                || playerData.getPlayer() == null;
    }

    public static void updateProtocolLibState() {

        PluginDependency dependency = new PluginDependency("ProtocolLib");

        // The override lets setup proceed even when the plugin is not reported installed, but the
        // config option or forced flag is still required. If this condition fails, setEnabled is
        // never called and the previous state is kept.
        if ((SystemSettings.protocolLibOverride || dependency.isInstalled())
                && (ConfigOptions.isEnabled("protocollib") || dependency.isForced())) {
            protocolLibClassFound = ClassUtils.classExists("com.comphenix.protocol.injector.server.TemporaryPlayer");
            try {
                ProtocolLibListener.registerListeners();
                // The enabled state follows whether registration actually took hold, and any
                // exception during registration leaves the dependency disabled.
                dependency.setEnabled(ProtocolLibListener.isRegistered());
            } catch (Exception ex) {
                dependency.setEnabled(false);
            }
        }
    }

    public static boolean isTemporaryPlayerSupported() {
        return protocolLibClassFound;
    }

    public static void refreshProtocolLib() {
        if (isProtocolLibEnabled()) {
            ProtocolLibListener.refresh();
        }
    }

}
