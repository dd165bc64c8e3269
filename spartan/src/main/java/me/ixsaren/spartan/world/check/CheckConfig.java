package me.ixsaren.spartan.world.check;

import java.util.List;

import me.ixsaren.spartan.Register;
import me.ixsaren.spartan.system.Enums;

import org.bukkit.configuration.file.FileConfiguration;

// One check's section of the settings file (read live, so a reload applies at once).
public class CheckConfig {

    // Used when the section sets no violation limit.
    public static final int DEFAULT_LIMIT = 20;

    private final Enums.HackType hackType;
    private final String path;

    public CheckConfig(Enums.HackType hackType) {
        this.hackType = hackType;
        this.path = hackType.toString() + ".";
    }

    private static FileConfiguration config() {
        return Register.plugin.getConfig();
    }

    public Enums.HackType getHackType() {
        return hackType;
    }

    // Level from which the player counts as caught by this check.
    public int getViolationLimit() {
        int limit = config().getInt(path + "violation_limit");
        return limit > 0 ? limit : DEFAULT_LIMIT;
    }

    // Level at which the punishment commands run.
    public int getMaxViolations() {
        return config().getInt(path + "punishment.level");
    }

    // Level at which staff are told.
    public int getThreshold() {
        return config().getInt(path + "threshold");
    }

    public List<String> getPunishments() {
        return config().getStringList(path + "punishment.commands");
    }

    public boolean isEnabled() {
        return config().getBoolean(path + "enabled");
    }

    public boolean isEnabled(String world) {
        return isEnabled() && !config().getStringList(path + "disabled_worlds").contains(world);
    }

    // A null world asks whether the check runs anywhere.
    public boolean isActive(String world) {
        return world == null ? isEnabled() : isEnabled(world);
    }
}
