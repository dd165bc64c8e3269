package me.ixsaren.spartan.world.violations;

import me.ixsaren.spartan.configuration.ConfigCache;
import me.ixsaren.spartan.functionality.NotificationUtil;
import me.ixsaren.spartan.system.Enums;
import me.ixsaren.spartan.violation.ViolationTracker;
import me.ixsaren.spartan.world.state.PlayerData;
import me.ixsaren.spartan.world.state.Position;

// One detection raised by a check. Constructing it flags the violation; when the flag is counted
// and a location is given, the player is set back there.
public class Violation {

    public Violation(PlayerData playerData, Enums.HackType hackType, String information) {
        this(playerData, hackType, information, null, 0, false, 0.0, false);
    }

    public Violation(PlayerData playerData, Enums.HackType hackType, String information, boolean visible) {
        this(playerData, hackType, information, null, 0, visible, 0.0, false);
    }

    public Violation(PlayerData playerData, Enums.HackType hackType, String information,
                     Position location, int cancelTicks) {
        this(playerData, hackType, information, location, cancelTicks, false, 0.0, false);
    }

    // cancelTicks: ticks the check ignores the player after a setback, so the teleport is not
    // flagged. visible: staff with notifications on see the violation. severe: the notice skips the
    // player's notification interval. The number before severe is 0.0 from every caller; nothing
    // reads it.
    public Violation(PlayerData playerData, Enums.HackType hackType, String information, Position location,
                     int cancelTicks, boolean visible, double unused, boolean severe) {
        // Checks that may not run for the player (disabled world, exempt, bypassing) flag nothing.
        if (!playerData.canRunCheck(hackType, true)
                || !ViolationTracker.flagViolation(playerData, hackType, ConfigCache.getCheck(hackType), information)) {
            return;
        }
        NotificationUtil.notify(playerData, playerData.getName() + " failed " + hackType
                + " (VL: " + ViolationTracker.getViolations(playerData, hackType) + ") " + information, visible, severe);
        if (location != null) {
            playerData.getPlayer().teleport(location.toLocation());

            if (cancelTicks > 0) {
                ViolationTracker.setIgnoreTimer(playerData, hackType, hackType + " setback", cancelTicks);
            }
        }
    }
}
