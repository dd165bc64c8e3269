/*
 * Runs the IrregularMovements check on one shared test server: players join at their own x
 * position, move once a tick, and each move's output is collected, with violations being the lines
 * holding " failed ". Tests cover walking, jumping and falling, flight the server grants, the
 * scenario nearby blocks pick, sinking in a bubble column, and flagViolation's windowed counting.
 */
package me.ixsaren.spartan.check.movement.irregular;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.ixsaren.spartan.system.PlayerDataManager;
import me.ixsaren.spartan.world.state.PlayerData;
import me.ixsaren.spartan.world.state.Position;
import standin.StandInServer;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class IrregularMovementsTest {

    private static StandInServer server;
    /**
     * JUnit's default lifecycle makes a fresh instance per test, so this list starts empty in
     * each.
     */
    private final List<String> lines = new ArrayList<>();

    @BeforeAll
    static void start() {
        server = StandInServer.start(new File("target/classes"));
    }

    // Joins at (x, y, 0.5) and stays there for the given moves, one a tick.
    private PlayerData join(String name, double x, double y, int moves) {
        server.run("join " + name + " " + x + " " + y + " 0.5");
        for (int i = 0; i < moves; i++) {
            move(name, x, y);
        }
        return PlayerDataManager.getPlayerData(Bukkit.getPlayer(name).getUniqueId());
    }

    private void move(String name, double x, double y) {
        lines.addAll(server.run("move " + name + " " + x + " " + y + " 0.5"));
        // The tick after every move spaces moves one tick apart and advances the server's tick
        // count with them.
        server.run("tick 1");
    }

    private List<String> violations() {
        return lines.stream().filter(line -> line.contains(" failed ")).toList();
    }

    private void rise(String name, double x) {
        // Three still moves, then thirty rises of 0.5 a tick, from y 1.0 to 16.0.
        join(name, x, 1.0, 3);
        for (int i = 1; i <= 30; i++) {
            move(name, x, 1.0 + i * 0.5);
        }
    }

    @Test
    void walkingJumpingAndFallingAreNot() {
        join("Walker", 40.5, 1.0, 3);
        for (int i = 1; i <= 40; i++) {
            move("Walker", 40.5 + i * 0.2158, 1.0);
        }
        join("Jumper", 80.5, 1.0, 3);
        double y = 1.0;
        // v runs 0.42, 0.3332, 0.2481 and on by (v - 0.08) * 0.98; the v == 0.42 clause lets the
        // first pass start on the ground, and the loop ends once y clamps back to 1.0.
        for (double v = 0.42; y > 1.0 || v == 0.42; v = (v - 0.08) * 0.98) {
            y = Math.max(y + v, 1.0);
            move("Jumper", 80.5, y);
        }
        join("Faller", 120.5, 20.0, 0);
        y = 20.0;
        // Starting at -0.0784, v grows by the same rule (next -0.1552) until y clamps to 1.0.
        for (double v = -0.0784; y > 1.0; v = (v - 0.08) * 0.98) {
            y = Math.max(y + v, 1.0);
            move("Faller", 120.5, y);
        }
        assertEquals(List.of(), violations());
    }

    @Test
    void flightTheServerAllowsIsNot() {
        join("Allowed", 360.5, 1.0, 3);
        Bukkit.getPlayer("Allowed").setFlying(true);
        for (int i = 1; i <= 30; i++) {
            move("Allowed", 360.5, 1.0 + i * 0.5);
        }
        assertEquals(List.of(), violations());
    }

    // The blocks around the player choose the scenario the rising is judged in.
    @Test
    void scenarioFollowsTheBlocks() {
        for (int y = 1; y < 20; y++) {
            // Columns of ladder at x 160 and cobweb at x 200 span y 1 to 19 at z 0, where the
            // risers stand; Flyer at x 280 has no blocks.
            server.run("block 160 " + y + " 0 LADDER");
            server.run("block 200 " + y + " 0 COBWEB");
        }
        server.run("block 240 0 0 SLIME_BLOCK");
        String[][] cases = {{"Climber", "160.5", "climb"}, {"Webbed", "200.5", "cobweb"},
                {"Bouncer", "240.5", "bouncing"}, {"Flyer", "280.5", "neutral"}};

        for (String[] c : cases) {
            lines.clear();
            rise(c[0], Double.parseDouble(c[1]));
            // Only the first violation is checked; lines::toString supplies the collected output
            // as the failure message.
            assertTrue(violations().stream().findFirst().orElse("").contains("scenario: " + c[2]), lines::toString);
        }
    }

    // Only the water-elevator scenario is judged in liquid, and it allows sinking: a steady sink
    // reaches the generic down checks, never illegal-down.
    @Test
    void sinkingThroughABubbleColumnIsJudgedAsAWaterElevator() {
        // Soul sand under water from y 1 to 11; the diver sinks 0.5 a tick for 18 moves, from 11.0
        // to 2.0.
        server.run("block 400 0 0 SOUL_SAND");
        for (int y = 1; y < 12; y++) {
            server.run("block 400 " + y + " 0 WATER");
        }
        join("Diver", 400.5, 11.0, 0);
        for (int i = 1; i <= 18; i++) {
            move("Diver", 400.5, 11.0 - i * 0.5);
        }
        assertTrue(violations().get(0).contains("scenario: water-elevator"), lines::toString);
        assertTrue(violations().stream().noneMatch(line -> line.contains("illegal-down")), lines::toString);
    }

    @Test
    void flagViolationCountsHitsWithinItsWindow() {
        PlayerData player = join("Counted", 320.5, 1.0, 3);
        Position at = new Position(player, player.getLocation());

        // With 3 as the count, these two calls stay below it; after the gap the fifth call, third
        // in the new window, is the first to return true.
        assertFalse(IrregularMovements.flagViolation(player, at, "test", "count", null, 3, -20));
        assertFalse(IrregularMovements.flagViolation(player, at, "test", "count", null, 3, -20));
        server.run("tick 20");
        // The window has passed, so counting starts again.
        assertFalse(IrregularMovements.flagViolation(player, at, "test", "count", null, 3, -20));
        assertFalse(IrregularMovements.flagViolation(player, at, "test", "count", null, 3, -20));
        assertTrue(IrregularMovements.flagViolation(player, at, "test", "count", null, 3, -20));
        // A separate key with 1 flags on its first hit.
        assertTrue(IrregularMovements.flagViolation(player, at, "test", "once", null, 1, 20));
    }
}
