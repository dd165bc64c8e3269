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

    // The logged violations per reported name, one count per hack record and the total last,
    // counted again once the player's violations changed.
    private static final ConcurrentHashMap<String, int[]> loggedCounts = new ConcurrentHashMap<>();

    // Right click in the reports menu: what is known of the reported player, sent to the staff member.
    public static void handle(PlayerData playerData, String name) {
        Player player = playerData.getPlayer();

        if (player == null) {
            return;
        }
        PlayerProfile profile = FightStats.getProfile(name);
        HackRecord[] records = profile.getHackRecords();

        if (invalidated.remove(name) || !loggedCounts.containsKey(name)) {
            int[] counts = new int[records.length + 1];

            for (int i = 0; i < records.length; i++) {
                counts[i] = records[i].getViolations();
            }
            counts[records.length] = profile.getViolationTotal();
            loggedCounts.put(name, counts);
        }
        int[] counts = loggedCounts.get(name);
        StringBuilder view = new StringBuilder("Logged violations: " + counts[records.length]);

        // The level is live: it is read each time the info is sent.
        for (int i = 0; i < records.length; i++) {
            int level = ViolationTracker.getViolations(profile.getUUID(), records[i].getHackType());

            if (counts[i] > 0 || level > 0) {
                view.append(", ").append(records[i].getHackType()).append(" ").append(counts[i])
                        .append(" (level ").append(level).append(")");
            }
        }
        Report[] reports = profile.getViolationLog().getReports();
        int pending = 0;

        for (Report report : reports) {
            if (!report.isDismissed()) {
                pending++;
            }
        }
        MessageLocalizer.send(player, name + " is " + (profile.getPlayer() != null ? "online" : "offline") + ".");
        MessageLocalizer.send(player, view.toString());
        MessageLocalizer.send(player, "Reports: " + reports.length + " (" + pending + " pending)");
    }
}
