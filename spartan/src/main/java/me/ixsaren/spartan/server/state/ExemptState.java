package me.ixsaren.spartan.server.state;

import me.ixsaren.spartan.world.state.PlayerData;

public class ExemptState {

    // The cooldown Cancellations.cancel starts.
    public static final String key = "exempt-state";

    // True for a few ticks after the plug-in set the player back (Cancellations.cancel), while the
    // client catches up with the teleport.
    public static boolean isActive(PlayerData playerData) {
        return !playerData.getCooldowns().isExpired(key);
    }
}
