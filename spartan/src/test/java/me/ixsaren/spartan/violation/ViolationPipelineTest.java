/*
 * Exercises the violation pipeline on one shared server. Constructing a Violation raises the
 * level, prints a notice, writes to violations.log and may dispatch punishment commands, and
 * resetCountdown followed by a tick resets the levels. TestListener is registered once at start
 * and reads the static switches to cancel violations, cancel resets or add a check the reset
 * skips; it also records whether the violation event ran on the primary thread. Tests set a switch
 * just before the call and clear it right after, because the listener and the switches stay active
 * for every later test.
 */
package me.ixsaren.spartan.violation;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import me.ixsaren.spartan.Register;
import me.ixsaren.spartan.api.PlayerViolationEvent;
import me.ixsaren.spartan.api.ViolationResetEvent;
import me.ixsaren.spartan.features.tracking.FightStats;
import me.ixsaren.spartan.features.tracking.PlayerRegistry;
import me.ixsaren.spartan.functionality.notifications.CheckNames;
import me.ixsaren.spartan.system.Enums.HackType;
import me.ixsaren.spartan.system.PlayerDataManager;
import me.ixsaren.spartan.world.state.PlayerData;
import me.ixsaren.spartan.world.violations.Violation;
import standin.StandInServer;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ViolationPipelineTest {

    static StandInServer server;
    /**
     * Static fields so the registered listener instance and the tests read and write the same
     * switches.
     */
    static boolean cancelFlags, cancelReset, primaryThread;
    static HackType keep;

    public static class TestListener implements Listener {
        @EventHandler
        public void onViolation(PlayerViolationEvent event) {
            // Each violation event takes the current switch, and primaryThread keeps the thread of
            // the latest event.
            event.setCancelled(cancelFlags);
            primaryThread = Bukkit.isPrimaryThread();
        }

        @EventHandler
        public void onReset(ViolationResetEvent event) {
            event.setCancelled(cancelReset);
            // While keep is null, the ignored checks are left as the event supplies them.
            if (keep != null) {
                event.getIgnoredChecks().add(keep);
            }
        }
    }

    @BeforeAll
    static void start() {
        server = StandInServer.start(new File("target/classes"));
        Bukkit.getPluginManager().registerEvents(new TestListener(), Register.plugin);
    }

    static PlayerData join(String name) {
        server.run("join " + name);
        return PlayerRegistry.getPlayer(name);
    }

    @Test
    void flagRaisesLevelLogsPunishesAndCanBeCancelled() throws Exception {
        // Punishment level 2 with one kick command. Across the two violations below, exactly one
        // kick line is dispatched.
        Register.plugin.getConfig().set("MorePackets.punishment.level", 2);
        Register.plugin.getConfig().set("MorePackets.punishment.commands", List.of("kick {player}"));
        PlayerData data = join("Flagged");
        // The output size is noted first so that only lines produced by these flags are inspected.
        int before = server.getOutput().size();
        new Violation(data, HackType.MorePackets, "type: instant");
        new Violation(data, HackType.MorePackets, "type: vertical");
        List<String> out = server.getOutput().subList(before, server.getOutput().size());

        assertEquals(2, ViolationTracker.getViolations(data, HackType.MorePackets));
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[console] ") && l.endsWith("Flagged failed MorePackets (VL: 1) type: instant")));
        assertEquals(1, out.stream().filter(l -> l.equals("[dispatch] kick Flagged")).count());
        List<String> log = Files.readAllLines(new File(Register.plugin.getDataFolder(), "violations.log").toPath());
        // Each log line starts with a bracketed date and time, followed by the name, the check,
        // (VL: 2) and the detail.
        assertTrue(log.stream().anyMatch(l -> l.matches("\\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d] Flagged failed MorePackets \\(VL: 2\\) type: vertical")));

        cancelFlags = true;
        // The listener cancels this violation, so the level stays at 2.
        new Violation(data, HackType.MorePackets, "type: horizontal");
        cancelFlags = false;
        assertEquals(2, ViolationTracker.getViolations(data, HackType.MorePackets));
    }

    @Test
    void resetHonoursCancelAndIgnoredChecks() {
        PlayerData data = join("Reset");
        new Violation(data, HackType.KillAura, "t: aimbot");
        new Violation(data, HackType.MorePackets, "type: instant");

        cancelReset = true;
        ViolationTracker.resetCountdown();
        server.run("tick 2");
        cancelReset = false;
        // With the reset cancelled, the countdown and two ticks leave KillAura at 1. With
        // MorePackets kept, the next reset clears KillAura but leaves MorePackets at 1.
        assertEquals(1, ViolationTracker.getViolations(data, HackType.KillAura));

        keep = HackType.MorePackets;
        ViolationTracker.resetCountdown();
        server.run("tick 2");
        keep = null;
        assertEquals(0, ViolationTracker.getViolations(data, HackType.KillAura));
        assertEquals(1, ViolationTracker.getViolations(data, HackType.MorePackets));

        // The configured 300 seconds are 6000 ticks.
        server.run("tick 6010");
        // After 6010 more ticks the timed reset has cleared MorePackets as well.
        assertEquals(0, ViolationTracker.getViolations(data, HackType.MorePackets));
    }

    @Test
    void queuedViolationsFlagOnTheMainThreadAndAResetSkipsUnloadedPlayers() {
        PlayerData queued = join("Queued"), gone = join("Gone");
        server.run("tick");
        // The queued message becomes a counted violation on the next tick, and its event runs on
        // the primary thread.
        ViolationTracker.addPendingMessage(queued, HackType.FastBreak, "queued");
        server.run("tick");
        assertEquals(1, ViolationTracker.getViolations(queued, HackType.FastBreak));
        assertTrue(primaryThread);

        // A queue whose player's data is no longer loaded does not stop the reset.
        ViolationTracker.addPendingMessage(gone, HackType.FastBreak, "gone");
        // Gone's data is removed after its message is queued; the reset tick still clears Queued's
        // FastBreak level.
        PlayerDataManager.remove(gone.getUuid());
        ViolationTracker.resetCountdown();
        server.run("tick");
        assertEquals(0, ViolationTracker.getViolations(queued, HackType.FastBreak));
        server.run("quit Queued");
    }

    @Test
    void patternsAreSampledPastLongerHistories() throws InterruptedException {
        PlayerData first = join("Pattern1"), second = join("Pattern2"), shorter = join("Pattern3");
        for (int i = 0; i < 12; i++) {
            new Violation(first, HackType.BlockReach, "r: " + i);
            new Violation(second, HackType.BlockReach, "r: " + i);
        }
        // The pause gives Pattern3's violations later timestamps than the others'.
        Thread.sleep(5);
        for (int i = 0; i < 6; i++) {
            new Violation(shorter, HackType.BlockReach, "r: " + i);
        }
        // Of its 18 samples, the 12 from the others lie within 3 seconds but not at the same time.
        int before = server.getOutput().size();
        ViolationTracker.resetCountdown();
        server.run("tick");
        assertTrue(server.getOutput().subList(before, server.getOutput().size()).stream()
                .anyMatch(l -> l.contains("Pattern3 has been considered a legitimate player")));
    }

    @Test
    void ignoreTimerCountsDownOnTicks() {
        PlayerData data = join("Ignored");
        // A NoSwing violation right after the timer is set is not counted; 40 ticks later the
        // timer has run out and one is.
        ViolationTracker.setIgnoreTimer(data, HackType.NoSwing, "test", 5);
        new Violation(data, HackType.NoSwing, "ignored");
        assertEquals(0, ViolationTracker.getViolations(data, HackType.NoSwing));

        server.run("tick 40");
        new Violation(data, HackType.NoSwing, "counted");
        assertEquals(1, ViolationTracker.getViolations(data, HackType.NoSwing));
    }

    @Test
    void notificationsCommandTogglesTheNotice() {
        // Both players are operators, but only Staff runs the command that turns notifications on,
        // so only Staff can receive them.
        server.run("op Staff");
        server.run("op Other");
        join("Staff");
        join("Other");
        PlayerData data = join("Cheater");
        server.run("cmd Staff spartan notifications");
        assertTrue(CheckNames.canReceive(Bukkit.getPlayer("Staff")));
        assertFalse(CheckNames.canReceive(Bukkit.getPlayer("Other")));

        int before = server.getOutput().size();
        // Threshold + 2 GhostHand violations produce exactly one Staff line mentioning /spartan
        // notifications, and nothing is sent to Other.
        int threshold = (int) FightStats.getThreshold(data.getWorld().getName(), HackType.GhostHand);
        for (int i = 0; i < threshold + 2; i++) {
            new Violation(data, HackType.GhostHand, "detail " + i);
        }
        List<String> out = server.getOutput().subList(before, server.getOutput().size());
        assertEquals(1, out.stream().filter(l -> l.startsWith("[Staff] ") && l.contains("/spartan notifications")).count());
        assertTrue(out.stream().noneMatch(l -> l.startsWith("[Other] ")));

        // Running the command a second time turns the notices off again.
        server.run("cmd Staff spartan notifications");
        assertFalse(CheckNames.canReceive(Bukkit.getPlayer("Staff")));
    }
}
