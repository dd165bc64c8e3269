package me.ixsaren.spartan.features.analysis;

import me.ixsaren.spartan.functionality.management.ExemptionManager;
import me.ixsaren.spartan.reports.ReportHandler;
import me.ixsaren.spartan.world.state.PlayerData;

public class ViolationReset {

    // After a level is set back by hand, the pattern analysis starts over for the player and
    // cached report views are rebuilt.
    public static void handle(PlayerData playerData) {
        ExemptionManager.remove(playerData.getUuid());
        ReportHandler.invalidate(playerData.getName());
    }
}
