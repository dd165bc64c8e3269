package me.ixsaren.spartan.reports;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import me.ixsaren.spartan.features.tracking.FightStats;
import me.ixsaren.spartan.functionality.notifications.MessageLocalizer;
import me.ixsaren.spartan.playerdata.HackRecord;
import me.ixsaren.spartan.playerdata.PlayerProfile;
import me.ixsaren.spartan.playerdata.Report;
import me.ixsaren.spartan.violation.ViolationTracker;
import me.ixsaren.spartan.world.state.PlayerData;

import org.bukkit.entity.Player;

public class ReportHandler {

    // Players whose violations changed since their report view was last built.
    private static final Set<String> invalidated = ConcurrentHashMap.newKeySet();

    public static void invalidate(String name) {
        invalidated.add(name);
    }

    // The violation summary per reported name, rebuilt once the player's violations changed.
    private static final ConcurrentHashMap<String, String> violationViews = new ConcurrentHashMap<>();

    // Right click in the reports menu: what is known of the reported player, sent to the staff member.
    public static void handle(PlayerData playerData, String name) {
        Player player = playerData.getPlayer();

        if (player == null) {
            return;
        }
        PlayerProfile profile = FightStats.getProfile(name);

        if (invalidated.remove(name) || !violationViews.containsKey(name)) {
            StringBuilder view = new StringBuilder("Logged violations: " + profile.getViolationTotal());

            for (HackRecord record : profile.getHackRecords()) {
                int level = ViolationTracker.getViolations(profile.getUUID(), record.getHackType());

                if (record.getViolations() > 0 || level > 0) {
                    view.append(", ").append(record.getHackType()).append(" ").append(record.getViolations())
                            .append(" (level ").append(level).append(")");
                }
            }
            violationViews.put(name, view.toString());
        }
        Report[] reports = profile.getViolationLog().getReports();
        int pending = 0;

        for (Report report : reports) {
            if (!report.isDismissed()) {
                pending++;
            }
        }
        MessageLocalizer.send(player, name + " is " + (profile.getPlayer() != null ? "online" : "offline") + ".");
        MessageLocalizer.send(player, violationViews.get(name));
        MessageLocalizer.send(player, "Reports: " + reports.length + " (" + pending + " pending)");
    }
}
