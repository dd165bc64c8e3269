/*
 * Drives fights through a shared server's attack, kill, move and tick commands, then asserts on
 * the returned text lines and on the fight statistics. run gathers the output of several commands
 * in order, has looks for one output line containing every given fragment, and data maps a player
 * name to its PlayerData through the Bukkit UUID. Each test joins its own players at separate
 * coordinates because the server is started once and keeps every player.
 */
package me.ixsaren.spartan.listeners;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.ixsaren.spartan.combat.duel.Duel;
import me.ixsaren.spartan.features.tracking.FightStats;
import me.ixsaren.spartan.killaura.analysis.OverallViolationCheck;
import me.ixsaren.spartan.system.PlayerDataManager;
import me.ixsaren.spartan.world.state.PlayerData;
import standin.StandInServer;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CombatListenerTest {

    private static StandInServer server;

    @BeforeAll
    static void start() {
        server = StandInServer.start(new File("target/classes"));
    }

    /**
     * Output is appended in command order, so the result holds the whole sequence, including lines
     * from earlier attacks.
     */
    private static List<String> run(String... lines) {
        List<String> output = new ArrayList<>();
        for (String line : lines) {
            output.addAll(server.run(line));
        }
        return output;
    }

    /**
     * Matches only when a single line holds all the parts; fragments spread over different lines
     * do not count.
     */
    private static boolean has(List<String> output, String... parts) {
        return output.stream().anyMatch(line -> List.of(parts).stream().allMatch(line::contains));
    }

    private static PlayerData data(String name) {
        return PlayerDataManager.getPlayerData(Bukkit.getPlayer(name).getUniqueId());
    }

    @Test
    void aKillEndsTheFightAndTooFewHitsADraw() {
        run("join Player1 0.5 1 0.5", "join Player2 3.5 1 0.5", "join Player3 0.5 1 5.5", "join Player4 3.5 1 5.5");
        List<String> output = run("attack Player1 Player2", "attack Player2 Player1", "attack Player1 Player2",
                "attack Player2 Player1", "attack Player1 Player2", "kill Player1 Player2");
        // Before the kill Player1 lands 3 hits and Player2 lands 2, hence hits|3|2. The players
        // stand three blocks apart on x, which gives reach-average 3.0 on both sides, and each
        // profile logs one concluded duel.
        assertTrue(has(output, "Player1 won the fight against Player2: outcome|kill, duration|", "hits|3|2",
                "reach-average|3.0|3.0"), output.toString());
        assertEquals(1, FightStats.getProfile("Player1").getLog().getConcludedDuels().size());
        assertEquals(1, FightStats.getProfile("Player2").getLog().getConcludedDuels().size());

        // With only one hit each before the kill, no win line is printed and Player4's log gets no
        // concluded duel.
        output = run("attack Player3 Player4", "attack Player4 Player3", "kill Player3 Player4");
        assertFalse(has(output, Duel.WIN_TEXT), output.toString());
        assertTrue(FightStats.getProfile("Player4").getLog().getConcludedDuels().isEmpty());
    }

    @Test
    void lopsidedDuelsRaiseFightAnalysis() {
        run("join Player5 0.5 1 10.5", "join Player6 3.5 1 10.5");
        List<String> output = new ArrayList<>();
        // Five duels in which Player5 lands five hits to Player6's one, each closed by a kill and
        // two ticks. Only Player5 is expected to get the fight-analysis flag, and Player6 is not.
        for (int duel = 0; duel < 5; duel++) {
            run("attack Player6 Player5", "attack Player5 Player6", "attack Player5 Player6",
                    "attack Player5 Player6", "attack Player5 Player6", "attack Player5 Player6");
            output.addAll(run("kill Player5 Player6", "tick 2"));
        }
        assertTrue(has(output, "Player5 failed KillAura", "t: fight-analysis, legitimacy: "), output.toString());
        assertFalse(has(output, "Player6 failed KillAura"), output.toString());
    }

    @Test
    void aimRisingStraightAtATargetFeedsTheOverallCheck() {
        run("join Player7 0.5 1 20.5", "join Player8 5.5 1 20.5");
        // Each move is checked with the aim set by the move before it, so the first only aims.
        for (int i = 0; i <= 22; i++) {
            // Eye height is y + 1.62 and the aim point is 1.9, five blocks away along x. For i =
            // 0, y is 1.0, dy is 1.9 - 2.62 = -0.72, and pitch is -atan2(-0.72, 5) ≈ 8.2 degrees
            // downward. By i = 22, y is 5.4, dy is -5.12, and pitch is about 45.7 degrees.
            double y = 1.0 + i * 0.2, dy = 1.0 + 0.9 - (y + 1.62);
            float pitch = (float) -Math.toDegrees(Math.atan2(dy, 5.0));
            run("move Player7 0.5 " + y + " 20.5 -90 " + pitch, "tick");
        }
        // The 23 moves together add exactly one violation to the overall check.
        assertEquals(1, OverallViolationCheck.getViolationTotal(data("Player7")));
    }

    @Test
    void theOverallCheckSumsAWindow() {
        run("join Player9 0.5 1 30.5");
        // Detections alternate between aimbot and reach up to VIOLATION_LIMIT. The expected
        // output, "violations: 50, limit: 50", matches that loop count once the ticks have passed.
        for (int i = 0; i < OverallViolationCheck.VIOLATION_LIMIT; i++) {
            OverallViolationCheck.addDetection(data("Player9"), i % 2 == 0 ? "aimbot" : "reach");
        }
        List<String> output = run("tick 605");
        assertTrue(has(output, "Player9 failed KillAura", "t: heuristic-overall, violations: 50, limit: 50, detections: ["),
                output.toString());
    }
}
