/*
 * Holds one report against a player: the reported name, the free-text reason, a time and a
 * dismissed flag. The hack types it concerns are derived once from the reason text, and the lookup
 * methods match against that fixed array.
 */
package me.ixsaren.spartan.playerdata;

import java.sql.Timestamp;
import java.util.LinkedList;

import me.ixsaren.spartan.configuration.Config;
import me.ixsaren.spartan.functionality.logging.ConsoleLogger;
import me.ixsaren.spartan.functionality.notifications.MessageLocalizer;
import me.ixsaren.spartan.system.Enums;

import org.bukkit.entity.Player;

public class Report {

    private final String reportedName;
    private final String reason;
    private final Timestamp timestamp;
    private final Enums.HackType[] hackTypes;
    private boolean dismissed;

    /**
     * A hack type is included when its string form appears anywhere in the reason. A reason naming
     * two types yields both, and one naming none yields an empty array.
     */
    Report(String reportedName, String reason, Timestamp timestamp, boolean dismissed) {
        LinkedList<Enums.HackType> list = new LinkedList<>();

        for (Enums.HackType hackType : Enums.hackTypes()) {
            if (reason.contains(hackType.toString())) {
                list.add(hackType);
            }
        }
        this.reportedName = reportedName;
        this.reason = reason;
        this.timestamp = timestamp;
        this.dismissed = dismissed;
        this.hackTypes = list.toArray(new Enums.HackType[0]);
    }

    public String getReportedName() {
        return reportedName;
    }

    public String getReason() {
        return reason;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public Enums.HackType[] getHackTypes() {
        return hackTypes;
    }

    /**
     * True at the first type found in both arrays; false if either array is empty.
     */
    public boolean containsAnyHackType(Enums.HackType[] list) {
        Enums.HackType[] types = getHackTypes();

        for (Enums.HackType hackType : types) {
            for (Enums.HackType t : list) {
                if (hackType.equals(t)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean containsHackType(Enums.HackType hackType) {
        Enums.HackType[] types = getHackTypes();

        for (Enums.HackType type : types) {
            if (type.equals(hackType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dismisses only once. The first call logs to the console when asked, messages the player if
     * one is given and returns true; later calls change nothing and return false.
     */
    public boolean dismiss(String name, Player player, boolean console) {
        if (!isDismissed()) {
            dismissed = true;
            String message = "Dismissed report against " + name + " with reason: " + reason;

            if (console) {
                ConsoleLogger.log(Config.logPrefix + message);
            }
            if (player != null) {
                MessageLocalizer.send(player, message);
            }
            return true;
        } else {
            return false;
        }
    }
}
