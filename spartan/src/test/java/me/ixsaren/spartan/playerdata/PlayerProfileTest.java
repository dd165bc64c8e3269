/*
 * Runs against a shared server with UltimateStatistics present and checks how a PlayerProfile from
 * FightStats fills its hack records: from logged violations, from reports, from the violations.log
 * file and from statistics. report adds the given number of reports stamped with the current time,
 * under the profile's own name. Each test uses a new player name because profiles and the config
 * persist across tests.
 */
package me.ixsaren.spartan.playerdata;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.Timestamp;
import java.util.Arrays;

import me.ixsaren.spartan.Register;
import me.ixsaren.spartan.configuration.ConfigCache;
import me.ixsaren.spartan.features.tracking.FightStats;
import me.ixsaren.spartan.features.tracking.ViolationLogger;
import me.ixsaren.spartan.system.Enums.HackType;
import me.ixsaren.spartan.system.PlayerDataManager;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

class PlayerProfileTest {

    private static StandInServer server;

    @BeforeAll
    static void start() {
        server = StandInServer.start(new File("target/classes"), "UltimateStatistics");
    }

    private static void report(PlayerProfile profile, String reason, int times) {
        for (int i = 0; i < times; i++) {
            // Each report carries the current time, so every one of them falls inside any
            // recent-days window.
            profile.getViolationLog().addReport(profile.getName(), reason, new Timestamp(System.currentTimeMillis()), false);
        }
    }

    @Test
    void loggedViolationsFillTheHackRecords() {
        server.run("join Logged1");
        ViolationLogger.log(PlayerDataManager.getPlayerData(Bukkit.getPlayer("Logged1").getUniqueId()), HackType.IrregularMovements,
                ConfigCache.getCheck(HackType.IrregularMovements), "instance: air-up(4), extra: (1)", true, false);
        // The detail "instance: air-up(4)" is recorded under the check name air-up, and this
        // asserts exactly one violation under that name.
        assertEquals(1, FightStats.getProfile("Logged1").getHackRecord(HackType.IrregularMovements).getCheckViolations("air-up"));
    }

    @Test
    void reportsRaiseTheScoreToTheThreshold() {
        server.run("join Scored1");
        PlayerProfile profile = FightStats.getProfile("Scored1");
        HackType[] killAura = {HackType.KillAura};
        // Five reports weigh one violation.
        report(profile, "KillAura", FightStats.getThreshold(null, HackType.KillAura) * 5 - 1);
        // With a threshold T, T * 5 - 1 reports stay one report short. For example, T = 8 gives 39
        // reports and no record above the threshold, and the 40th report below brings KillAura up
        // to it.
        assertEquals(0, profile.getRecordsAboveThreshold(killAura).length);

        report(profile, "KillAura", 1);
        assertEquals(HackType.KillAura, profile.getRecordsAboveThreshold(killAura)[0].getHackType());
        // The no-argument form looks at all hack types; only KillAura has reports, so exactly one
        // record is returned.
        assertEquals(1, profile.getRecordsAboveThreshold().length);
    }

    @Test
    void handleViolationsHoldsASixtySecondWindow() {
        server.run("join Window1");
        PlayerProfile profile = FightStats.getProfile("Window1");
        // False with no reports, and true once reports reach five times the KillAura threshold.
        assertFalse(profile.handleViolations(false));
        report(profile, "KillAura", FightStats.getThreshold(null, HackType.KillAura) * 5);
        assertTrue(profile.handleViolations(false));

        // A threshold of 1000 puts the same reports below it, so the false argument now answers
        // false, while the true argument still answers true for the same profile.
        Register.plugin.getConfig().set("KillAura.threshold", 1000);
        try {
            assertFalse(profile.handleViolations(false));
            assertTrue(profile.handleViolations(true));
        } finally {
            // The finally block sets the threshold back even if an assertion fails, so later tests
            // see 8 again.
            Register.plugin.getConfig().set("KillAura.threshold", 8);
        }
    }

    @Test
    void markLegitRecoversFlagsFromTheLog() throws IOException {
        File log = new File(Register.plugin.getDataFolder(), "violations.log");
        // Five lines are appended to the shared data-folder log. One is for Legit12, whose name
        // starts with Legit1, one is marked "(False Positive)" and one has VL 0. The assertions
        // show that only the VL 3 and VL 2 lines give flags and KillAura stays empty. markLegit
        // and a tick load the lines.
        Files.write(log.toPath(), Arrays.asList(
                "[1] Legit1 failed IrregularMovements (VL: 3) instance: air-up(4), x",
                "[2] Legit1 failed MorePackets (VL: 2) type: horizontal, y",
                "[3] Legit1 failed KillAura (VL: 0) t: aimbot",
                "[4] (False Positive) Legit1 failed KillAura (VL: 4) t: fight-analysis",
                "[5] Legit12 failed KillAura (VL: 4) t: overall"),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        PlayerProfile profile = FightStats.getProfile("Legit1");

        profile.markLegit(3);
        server.run("tick");
        // The recovered flag is the check name at the start of each detail: air-up from "instance:
        // air-up(4)" and horizontal from "type: horizontal".
        assertEquals(Arrays.asList("air-up"), profile.getHackRecord(HackType.IrregularMovements).getFlags());
        assertEquals(Arrays.asList("horizontal"), profile.getHackRecord(HackType.MorePackets).getFlags());
        assertTrue(profile.getHackRecord(HackType.KillAura).getFlags().isEmpty());
    }

    @Test
    void highStatisticsExempt() {
        // The two players differ in both statistic and count, so the test shows only that 1000
        // commands are enough to exempt and 999 chat messages are not.
        for (String line : new String[]{"join Chatty1", "join Quiet1", "stats Chatty1 commands 1000", "stats Quiet1 chat 999"}) {
            server.run(line);
        }

        assertTrue(FightStats.getProfile("Chatty1").isExemptByStatistics());
        assertFalse(FightStats.getProfile("Quiet1").isExemptByStatistics());
    }
}
