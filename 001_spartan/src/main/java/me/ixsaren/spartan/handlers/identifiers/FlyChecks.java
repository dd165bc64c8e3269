package me.ixsaren.spartan.handlers.identifiers;

import me.ixsaren.spartan.world.state.PlayerData;

public class FlyChecks {

    private static final String key = "flying";
    // A player who stops flying keeps its flight speed while it falls back into plain physics.
    private static final int landingTicks = 40;

    // Flying now or within the last two seconds.
    public static boolean isActive(PlayerData playerData) {
        if (playerData.getPlayer().isFlying()) {
            playerData.getCooldowns().add(key, landingTicks);
            return true;
        }
        return !playerData.getCooldowns().isExpired(key);
    }
}
