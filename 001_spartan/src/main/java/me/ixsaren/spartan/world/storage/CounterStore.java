package me.ixsaren.spartan.world.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;

// Counters over tick windows: a window starts at the first increase of a key and the count starts
// again once the window has passed.
public class CounterStore {

    public enum CheckCategory {
        Combat
    }

    // key -> {start tick, count}
    private final Map<String, int[]> counters = new ConcurrentHashMap<>();

    // Returns the count after this increase.
    public int increase(String key, int windowTicks) {
        int tick = Bukkit.getCurrentTick();
        return this.counters.compute(key, (k, counter) -> counter == null || tick - counter[0] >= windowTicks
                ? new int[]{tick, 1}
                : new int[]{counter[0], counter[1] + 1})[1];
    }

    // The category names the kind of check; the key alone identifies the counter.
    public int increase(CheckCategory category, String key, int windowTicks) {
        return increase(key, windowTicks);
    }

    // A count that falls to 0 is dropped, so the next increase opens a new window.
    public void decrease(String key, int amount) {
        this.counters.computeIfPresent(key, (k, counter) -> counter[1] > amount
                ? new int[]{counter[0], counter[1] - amount}
                : null);
    }

    public void remove(String key) {
        this.counters.remove(key);
    }

    public void removeAll(String[] keys) {
        for (String key : keys) {
            this.counters.remove(key);
        }
    }
}
