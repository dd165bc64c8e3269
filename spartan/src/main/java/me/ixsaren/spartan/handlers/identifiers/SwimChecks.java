package me.ixsaren.spartan.handlers.identifiers;

import me.ixsaren.spartan.world.state.PlayerData;

public class SwimChecks {

    // The player's swimming state; being in liquid is WaterState's.
    public static boolean isSwimming(PlayerData playerData) {
        return playerData.getPlayer().isSwimming();
    }
}
