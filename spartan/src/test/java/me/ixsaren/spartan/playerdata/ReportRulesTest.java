/*
 * Tests Report, ViolationLog and LoreFormatter directly, with no server. Reports get their hack
 * types from names found in the reason, a log filters reports by type and by age, and the lore
 * formatter splits a reason into lines that strip back to the original text. daysAgo moves back a
 * fractional number of days; 6.9 days is 596,160,000 ms.
 */
package me.ixsaren.spartan.playerdata;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import me.ixsaren.spartan.system.Enums;
import me.ixsaren.spartan.utils.text.LoreFormatter;

import org.junit.jupiter.api.Test;

class ReportRulesTest {

    private static Timestamp daysAgo(double days) {
        return new Timestamp(System.currentTimeMillis() - (long) (days * 24 * 60 * 60 * 1000));
    }

    @Test
    void reportTypesComeFromTheReason() {
        Report report = new Report("P", "KillAura and MorePackets, KillAura again", daysAgo(0), false);

        // KillAura, named twice, is listed once and in order of first appearance. The lowercase
        // "killaura" matches no type, so names must match exactly.
        assertEquals(Arrays.asList(Enums.HackType.KillAura, Enums.HackType.MorePackets), Arrays.asList(report.getHackTypes()));
        assertTrue(report.containsAnyHackType(new Enums.HackType[]{Enums.HackType.NoSwing, Enums.HackType.MorePackets}));
        assertFalse(new Report("P", "killaura", daysAgo(0), false).containsAnyHackType(Enums.hackTypes()));
    }

    @Test
    void lastDaysAndTypeFilterReports() {
        ViolationLog log = new ViolationLog();
        log.addReport("P", "KillAura", daysAgo(8), false);
        log.addReport("P", "KillAura", daysAgo(6.9), false);
        log.addReport("P", "NoSwing", daysAgo(1), true);

        // An age of 0 applies no age filter and keeps all 3. Seven days keeps the 6.9-day and
        // 1-day reports, and adding KillAura keeps only the 6.9-day one.
        assertEquals(3, log.getReports(null, 0).length);
        assertEquals(2, log.getReports(null, 7).length);
        assertEquals(1, log.getReports(Enums.HackType.KillAura, 7).length);
    }

    @Test
    void loreRoundTripsTheReason() {
        // The reasons include a double space, 95 characters and a lone space, so the round trip
        // must keep every space and split long text.
        String[] reasons = {"KillAura aura", "flies over the spawn  at night, hits from far away", "x".repeat(95), " "};

        for (String reason : reasons) {
            List<String> lore = LoreFormatter.format("§7" + reason, Arrays.asList("§cLeft", "§eRight"));
            StringBuilder builder = new StringBuilder();

            assertEquals("§cLeft", lore.get(0));
            for (int i = 2; i < lore.size(); i++) {
                assertTrue(lore.get(i).length() <= 42);
                builder.append(LoreFormatter.strip(lore.get(i)));
            }
            assertEquals(reason, builder.toString());
        }
        // The 95 characters with their §7 code need at least three lines of 42, and the whole lore
        // comes to 5 lines.
        assertEquals(5, LoreFormatter.format("§7" + reasons[2], Arrays.asList("a", "b")).size());
    }
}
