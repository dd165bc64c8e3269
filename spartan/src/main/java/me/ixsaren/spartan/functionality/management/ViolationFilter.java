package me.ixsaren.spartan.functionality.management;

import me.ixsaren.spartan.configuration.ConfigCache;
import me.ixsaren.spartan.features.tracking.ServerState;
import me.ixsaren.spartan.system.Enums;
import me.ixsaren.spartan.world.check.CheckConfig;
import me.ixsaren.spartan.world.state.PlayerData;

public class ViolationFilter {

    // A prevented violation is still reported but does not raise the level: the server is lagging,
    // the check is off in the player's world (a null config means the check's own), or the player
    // was found legitimate.
    public static boolean isPrevented(PlayerData playerData, Enums.HackType hackType, CheckConfig checkConfig) {
        if (checkConfig == null) {
            checkConfig = ConfigCache.getCheck(hackType);
        }
        return ServerState.isLagging()
                || !checkConfig.isEnabled(playerData.getWorld().getName())
                || playerData.getProfile().isExemptByStatistics();
    }
}
