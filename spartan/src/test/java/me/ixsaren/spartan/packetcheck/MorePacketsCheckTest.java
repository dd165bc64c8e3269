/*
 * Feeds bursts of movement to a shared server and checks for the MorePackets flag text. burst
 * joins a player, sends three moves each followed by one tick, then sends 100 moves along x with
 * no tick between them, and returns only the output of those 100 moves. Each test uses its own
 * position because the server, its players and its blocks persist across tests.
 */
package me.ixsaren.spartan.packetcheck;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MorePacketsCheckTest {

    private static StandInServer server;

    @BeforeAll
    static void start() {
        server = StandInServer.start(new File("target/classes"));
    }

    // Three moves a tick apart, then 100 moves of 0.1 within one tick.
    private List<String> burst(String name, double x) {
        List<String> lines = new ArrayList<>();
        server.run("join " + name + " " + x + " 1 0.5");
        for (int i = 0; i < 3; i++) {
            server.run("move " + name + " " + x + " 1 0.5");
            server.run("tick 1");
        }
        // From x = 0.5 the burst steps 0.1 at a time up to x = 10.5, so it covers 10 blocks within
        // one tick.
        for (int i = 1; i <= 100; i++) {
            lines.addAll(server.run("move " + name + " " + (x + i * 0.1) + " 1 0.5"));
        }
        return lines;
    }

    @Test
    void manyMovesInOneTickAreFlagged() {
        List<String> lines = burst("Sender", 0.5);
        assertTrue(lines.stream().anyMatch(line -> line.contains("Sender failed MorePackets")), lines::toString);
    }

    // Two quick moves of 0.8 a tick: the quick moves add up across ticks.
    @Test
    void quickMovesAddUpAcrossTicks() {
        List<String> lines = new ArrayList<>();
        server.run("join Runner 0.5 1 20.5");
        // 40 moves of 0.8 with a tick after every second one make 20 ticks over 32 blocks. Each
        // tick holds only two moves, yet an "instant" flag at VL 1 is expected.
        for (int i = 1; i <= 40; i++) {
            lines.addAll(server.run("move Runner " + (0.5 + i * 0.8) + " 1 20.5"));
            if (i % 2 == 0) {
                server.run("tick 1");
            }
        }
        assertTrue(lines.stream().anyMatch(line -> line.contains("Runner failed MorePackets (VL: 1) type: instant")),
                lines::toString);
    }

    // Standing on a slime block starts the check's ignore timer, which covers the burst.
    @Test
    void sensitiveBlockStartsTheIgnoreTimer() {
        // The block is at y 0 directly under x 40, so Slider, who joins at 40.5 1 0.5, stands on
        // it for the whole burst.
        server.run("block 40 0 0 SLIME_BLOCK");
        List<String> lines = burst("Slider", 40.5);
        assertTrue(lines.stream().noneMatch(line -> line.contains("MorePackets")), lines::toString);
    }
}
