package me.ixsaren.spartan.world.storage;

import java.io.File;

import standin.StandInServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

// The tick windows follow the stand-in server's tick counter.
class StoresTest {

    private static StandInServer server;

    @BeforeAll
    static void start() throws Exception {
        server = StandInServer.start(new File("target/classes"));
    }

    @Test
    void cooldownExpiresAfterItsTicks() throws Exception {
        TimedDataStore cooldowns = new TimedDataStore();
        // A key that was never added already counts as expired.
        assertTrue(cooldowns.isExpired("key"));
        // A 3-tick cooldown added at tick t is still running at t+2 and has expired at t+3.
        cooldowns.add("key", 3);
        server.run("tick 2");
        assertFalse(cooldowns.isExpired("key"));
        server.run("tick 1");
        assertTrue(cooldowns.isExpired("key"));
    }

    @Test
    void counterCountsWithinItsWindow() throws Exception {
        CounterStore counters = new CounterStore();
        // The first increment opens a 5-tick window with a count of 1, and the increment 4 ticks
        // later returns 2.
        assertEquals(1, counters.increment("key", 5));
        server.run("tick 4");
        assertEquals(2, counters.increment("key", 5));
        server.run("tick 1");
        // After 5 ticks in all, the window has closed and the count starts again at 1.
        assertEquals(1, counters.increment("key", 5));
        // Decreasing by 2 from a count of 1 still leaves the next increment at 1, not below it.
        counters.decrease("key", 2);
        assertEquals(1, counters.increment("key", 5));
    }

    @Test
    void plainCountsStayAndTheCategoryCountStopsAtItsMax() throws Exception {
        CounterStore counters = new CounterStore();
        assertEquals(2, counters.increase("key", 2));
        // Counts made without a window survive 100 ticks, so 2 + 1 gives 3.
        server.run("tick 100");
        assertEquals(3, counters.increase("key", 1));
        assertEquals(1, counters.increase(CounterStore.CheckCategory.Combat, "streak", 2));
        assertEquals(2, counters.increase(CounterStore.CheckCategory.Combat, "streak", 2));
        // With a maximum of 2, the Combat count "streak" goes 1, 2 and then stays at 2.
        assertEquals(2, counters.increase(CounterStore.CheckCategory.Combat, "streak", 2));
    }

    @Test
    void removeAllDropsOnlyTheGivenKeys() {
        CounterStore counters = new CounterStore();
        TimedDataStore cooldowns = new TimedDataStore();
        DecimalStore decimals = new DecimalStore();
        for (String key : new String[]{"a", "b"}) {
            counters.increase(key, 1);
            cooldowns.add(key, 100);
            decimals.set(key, 2.5);
        }
        String[] removed = {"a"};
        counters.removeAll(removed);
        cooldowns.removeAll(removed);
        decimals.removeAll(removed);

        // Key "a" starts from scratch in every store while "b" keeps its count, its cooldown and
        // its value; a missing decimal gives back the default passed in.
        assertEquals(1, counters.increase("a", 1));
        assertEquals(2, counters.increase("b", 1));
        assertTrue(cooldowns.isExpired("a"));
        assertFalse(cooldowns.isExpired("b"));
        assertEquals(0.0, decimals.get("a", 0.0));
        assertEquals(2.5, decimals.get("b", 0.0));
    }
}
