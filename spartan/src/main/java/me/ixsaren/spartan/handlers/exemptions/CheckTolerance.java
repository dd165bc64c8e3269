package me.ixsaren.spartan.handlers.exemptions;

import me.ixsaren.spartan.system.Enums;
import me.ixsaren.spartan.system.TPS;
import me.ixsaren.spartan.world.state.PlayerData;

public class CheckTolerance {

    // Ticks a check allows for: the player's latency in ticks plus the ticks per second the server
    // is missing. Both bunch moves together.
    public static double get(PlayerData playerData, Enums.HackType hackType) {
        return playerData.getLatency() / 50.0 + Math.max(0.0, 20.0 - TPS.get());
    }
}
