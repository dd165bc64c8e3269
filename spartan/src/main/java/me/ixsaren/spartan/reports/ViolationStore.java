package me.ixsaren.spartan.reports;

import me.ixsaren.spartan.features.tracking.PlayerRegistry;
import me.ixsaren.spartan.system.Enums;
import me.ixsaren.spartan.violation.ViolationTracker;
import me.ixsaren.spartan.world.state.PlayerData;

public class ViolationStore {

    // Called before a reset: each check a player failed in the ending period counts one more
    // checked period on the profile, so its violations per period can be compared.
    public static void refresh() {
        for (PlayerData playerData : PlayerRegistry.getPlayers()) {
            for (Enums.HackType hackType : Enums.hackTypes()) {
                if (ViolationTracker.getViolations(playerData, hackType) > 0) {
                    playerData.getProfile().getHackRecord(hackType).incrementChecks();
                }
            }
        }
    }
}
