/*
 * Counts of one check, fixed at construction: both fields are final, so new totals mean a new
 * record.
 */
package me.ixsaren.spartan.playerdata;

/**
 * Violation and detection counts of one check name.
 */
public class CheckRecord {

    private final String name;
    private final int violations, detections;

    /**
     * Package-private starting record with zero violations and zero detections, as PlayerProfile
     * builds one for each check name.
     */
    CheckRecord(String name) {
        this(name, 0, 0);
    }

    public CheckRecord(String name, int violations, int detections) {
        this.name = name;
        this.violations = violations;
        this.detections = detections;
    }

    public String getName() {
        return name;
    }

    public int getViolations() {
        return violations;
    }

    public int getDetections() {
        return detections;
    }

}
