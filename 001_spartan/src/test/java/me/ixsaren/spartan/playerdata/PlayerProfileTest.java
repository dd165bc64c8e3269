package me.ixsaren.spartan.playerdata;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.UUID;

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
            profile.getViolationLog().addReport(profile.getName2(), reason, new Timestamp(System.currentTimeMillis()), false);
        }
    }

    @Test
    void loggedViolationsFillTheHackRecords() {
        server.run("join Logged1");
        UUID uuid = Bukkit.getPlayer("Logged1").getUniqueId();
        ViolationLogger.log(PlayerDataManager.getPlayerData(uuid), HackType.IrregularMovements,
                ConfigCache.getCheck(HackType.IrregularMovements), "instance: air-up(4), extra: (1)", true, false);
        HackRecord record = FightStats.getProfile("Logged1").getHackRecord(HackType.IrregularMovements);

        assertEquals(1, record.getViolations());
        assertEquals(1, record.getCheckViolations("air-up"));
    }

    @Test
    void reportsRaiseTheScoreToTheThreshold() {
        server.run("join Scored1");
        PlayerProfile profile = FightStats.getProfile("Scored1");
        int threshold = FightStats.getThreshold(Bukkit.getWorlds().get(0).getName(), HackType.KillAura);
        HackType[] killAura = {HackType.KillAura};
        // Five reports weigh one violation.
        report(profile, "KillAura", threshold * 5 - 1);
        report(profile, "NoSwing", FightStats.getThreshold(null, HackType.NoSwing) * 5 - 1);
        assertEquals(0, profile.getRecordsAboveThreshold(killAura).length);

        report(profile, "KillAura", 1);
        assertEquals(HackType.KillAura, profile.getRecordsAboveThreshold(killAura)[0].getHackType());
        profile.getHackRecord(HackType.NoSwing).addViolation(null);
        assertEquals(2, profile.getRecordsAboveThreshold().length);
    }

    @Test
    void handleViolationsHoldsASixtySecondWindow() {
        server.run("join Window1");
        PlayerProfile profile = FightStats.getProfile("Window1");
        assertFalse(profile.handleViolations(false));
        report(profile, "KillAura", FightStats.getThreshold(null, HackType.KillAura) * 5);
        assertTrue(profile.handleViolations(false));

        Register.plugin.getConfig().set("KillAura.threshold", 1000);
        try {
            assertFalse(profile.handleViolations(false));
            assertTrue(profile.handleViolations(true));
            assertTrue(profile.isSuspicious());
        } finally {
            Register.plugin.getConfig().set("KillAura.threshold", 8);
        }
    }

    @Test
    void markLegitRecoversFlagsFromTheLog() throws IOException {
        File log = new File(Register.plugin.getDataFolder(), "violations.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), Arrays.asList(
                "[2024-01-01 10:00:00] Legit1 failed IrregularMovements (VL: 3) instance: air-up(4), x",
                "[2024-01-01 10:00:01] Legit1 failed MorePackets (VL: 2) type: horizontal, y",
                "[2024-01-01 10:00:02] Legit1 failed KillAura (VL: 0) t: aimbot",
                "[2024-01-01 10:00:03] (False Positive) Legit1 failed KillAura (VL: 4) t: fight-analysis",
                "[2024-01-01 10:00:04] Legit12 failed KillAura (VL: 4) t: heuristic-overall"),
                StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        PlayerProfile profile = FightStats.getProfile("Legit1");

        profile.markLegit(3);
        server.run("tick");
        assertEquals(Arrays.asList("air-up"), profile.getHackRecord(HackType.IrregularMovements).getFlags());
        assertEquals(Arrays.asList("horizontal"), profile.getHackRecord(HackType.MorePackets).getFlags());
        assertTrue(profile.getHackRecord(HackType.KillAura).getFlags().isEmpty());
    }

    @Test
    void highStatisticsExempt() {
        server.run("join Chatty1");
        server.run("join Quiet1");
        server.run("stats Chatty1 commands 1000");
        server.run("stats Quiet1 chat 999");

        assertTrue(FightStats.getProfile("Chatty1").isExemptByStatistics());
        assertFalse(FightStats.getProfile("Quiet1").isExemptByStatistics());
    }
}
