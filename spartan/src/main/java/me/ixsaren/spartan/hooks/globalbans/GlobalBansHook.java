/*
 * Returns the GlobalBans API's punished-player count only while the "GlobalBans" option is enabled
 * and CheckBypass is off; otherwise it returns zero.
 */
package me.ixsaren.spartan.hooks.globalbans;

import com.ixsaren.globalbans.api.GlobalBansAPI;

import me.ixsaren.spartan.utils.server.ConfigOptions;
import me.ixsaren.spartan.violation.CheckBypass;

public class GlobalBansHook {

    public static boolean isGlobalBansEnabled() {
        return ConfigOptions.isEnabled("GlobalBans");
    }

    public static int getPunishedPlayerCount() {
        return isGlobalBansEnabled() && !CheckBypass.isEnabled() ? GlobalBansAPI.getPunishedPlayers() : 0;
    }

}
