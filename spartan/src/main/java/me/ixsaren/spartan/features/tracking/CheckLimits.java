/*
 * Gives a check's violation limit in one world: a positive per-world setting overrides the check's
 * own limit.
 */
package me.ixsaren.spartan.features.tracking;

import me.ixsaren.spartan.Register;
import me.ixsaren.spartan.world.check.CheckConfig;

public class CheckLimits {

    // "<HackType>.world_limits.<world>" overrides the check's violation limit in that world.
    public static int getLimit(CheckConfig checkConfig, String world) {
        int limit = Register.plugin.getConfig().getInt(checkConfig.getHackType() + ".world_limits." + world);
        // Zero, a negative value or a missing key, which getInt reads as 0, falls back to the
        // check's limit.
        return limit > 0 ? limit : checkConfig.getViolationLimit();
    }
}
