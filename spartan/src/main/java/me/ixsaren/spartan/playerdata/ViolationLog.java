/*
 * Collects a player's alert, warning and ban counters, the reports filed against them in the order
 * added, and one hack log per hack type. PlayerProfile reads the reports per hack type when
 * scoring suspicion, and the total count when building its violation score.
 */
package me.ixsaren.spartan.playerdata;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedList;

import me.ixsaren.spartan.system.Enums;

public class ViolationLog {

    private int alertCount, warningCount, banCount;
    private final LinkedList<Report> reports;
    private final HackLog[] hackLogs;

    ViolationLog() {
        Enums.HackType[] hackTypes = Enums.hackTypes();
        ArrayList<HackLog> logs = new ArrayList<>(hackTypes.length);

        for (Enums.HackType hackType : hackTypes) {
            logs.add(new HackLog(hackType));
        }
        this.alertCount = 0;
        this.warningCount = 0;
        this.banCount = 0;
        this.reports = new LinkedList<>();
        this.hackLogs = logs.toArray(new HackLog[0]);
    }

    /**
     * Dismissed reports are counted too.
     */
    public int getTotalCount() {
        return getAlertCount() + getWarningCount() + getBanCount() + reports.size();
    }

    public int getAlertCount() {
        return alertCount;
    }

    public int incrementAlertCount() {
        return ++alertCount;
    }

    public int getWarningCount() {
        return warningCount;
    }

    public int incrementWarningCount() {
        return ++warningCount;
    }

    public int getBanCount() {
        return banCount;
    }

    public int incrementBanCount() {
        return ++banCount;
    }

    /**
     * Returns a copy, so reports added after the call do not appear in the array.
     */
    public Report[] getReports() {
        return reports.toArray(new Report[0]);
    }

    /**
     * A lastDays of zero or less turns off the age filter, and a null type turns off the type
     * filter. Example: lastDays 7 gives a window of 604 800 000 ms, so a report from eight days
     * ago is dropped.
     */
    public Report[] getReports(Enums.HackType hackType, int lastDays) {
        LinkedList<Report> list = new LinkedList<>();
        boolean time = lastDays > 0;
        boolean type = hackType != null;
        long current = time ? System.currentTimeMillis() : 0L;
        long difference = time ? lastDays * 24L * 60L * 60L * 1000L : 0L;

        for (Report report : getReports()) {
            if ((!time || current - report.getTimestamp().getTime() <= difference)
                    && (!type || report.containsHackType(hackType))) {
                list.add(report);
            }
        }
        return list.toArray(new Report[0]);
    }

    /**
     * Returns the earliest added report whose reason equals the text exactly; with skipDismissed,
     * dismissed reports are passed over.
     */
    public Report getReportByReason(String reason, boolean skipDismissed) {
        for (Report report : getReports()) {
            if (!skipDismissed || !report.isDismissed()) {
                if (report.getReason().equals(reason)) {
                    return report;
                }
            }
        }
        return null;
    }

    public void addReport(String reportedName, String reason, Timestamp timestamp, boolean dismissed) {
        reports.add(new Report(reportedName, reason, timestamp, dismissed));
    }

    public HackLog[] getHackLogs() {
        return hackLogs;
    }

    /**
     * Null only for a type missing from the array built from Enums.hackTypes.
     */
    public HackLog getHackLog(Enums.HackType type) {
        for (HackLog info : getHackLogs()) {
            if (info.getHackType().equals(type)) {
                return info;
            }
        }
        return null;
    }

}
