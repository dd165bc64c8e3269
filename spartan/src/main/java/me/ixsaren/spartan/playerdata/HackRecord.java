/*
 * Keeps the running tallies for one hack type: a total violation count, violations per check name,
 * a set of flagged detection names and how many times the check has run. A profile holds one per
 * type and raises these counters as detections arrive. The total is later divided by the run count
 * to judge suspicion.
 */
package me.ixsaren.spartan.playerdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import me.ixsaren.spartan.configuration.ConfigCache;
import me.ixsaren.spartan.system.Enums;
import me.ixsaren.spartan.world.check.CheckConfig;

public class HackRecord {

    private final Enums.HackType hackType;
    private final HashMap<String, Integer> checkViolations;
    private final HashSet<String> flags;
    private int violations, checks;

    /**
     * Keeps the given map and set themselves, not copies, so later changes through this record
     * show in them.
     */
    public HackRecord(Enums.HackType type, int violations, HashMap<String, Integer> checkViolations,
                      HashSet<String> flagCheck, int checks) {
        this.hackType = type;
        this.violations = violations;
        this.checkViolations = checkViolations;
        this.flags = flagCheck;
        this.checks = checks;
    }

    HackRecord(Enums.HackType type) {
        this.hackType = type;
        this.violations = 0;
        this.checkViolations = new HashMap<>();
        this.flags = new HashSet<>();
        this.checks = 0;
    }

    /**
     * Only the flags are cleared; the violation and run counters stay as they are.
     */
    public void clear() {
        this.flags.clear();
    }

    public Enums.HackType getHackType() {
        return hackType;
    }

    public CheckConfig getHackCheck() {
        return ConfigCache.getCheck(getHackType());
    }

    public int getViolations() {
        return violations;
    }

    /**
     * A null name still raises the total, so the total can exceed the sum of the per-name counts.
     * Returns the new total.
     */
    public int addViolation(String name) {
        if (name != null) {
            Integer count = checkViolations.get(name);

            if (count != null) {
                checkViolations.put(name, count + 1);
            } else {
                checkViolations.put(name, 1);
            }
        }
        return ++violations;
    }

    /**
     * Returns a new list; changing it does not affect the record.
     */
    public ArrayList<String> getCheckNames() {
        return new ArrayList<>(checkViolations.keySet());
    }

    public int getCheckViolations(String name) {
        return checkViolations.getOrDefault(name, 0);
    }

    public ArrayList<String> getFlags() {
        return new ArrayList<>(flags);
    }

    public void addFlag(String flag) {
        this.flags.add(flag);
    }

    public int getChecks() {
        return checks;
    }

    public int incrementChecks() {
        return ++checks;
    }

}
