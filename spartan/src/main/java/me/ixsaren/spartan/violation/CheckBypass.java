package me.ixsaren.spartan.violation;

import me.ixsaren.spartan.Register;
import me.ixsaren.spartan.configuration.Settings;
import me.ixsaren.spartan.system.Enums;

public class CheckBypass {

    // While on, reports and global bans are left out of the judgement.
    public static boolean isEnabled() {
        return Settings.getBoolean("Important.check_bypass");
    }

    // True when the detail contains one of the check's "ignored_details" entries.
    public static boolean matches(Enums.HackType hackType, String detail) {
        for (String ignored : Register.plugin.getConfig().getStringList(hackType + ".ignored_details")) {
            if (!ignored.isEmpty() && detail.contains(ignored)) {
                return true;
            }
        }
        return false;
    }
}
