package me.ixsaren.spartan.world.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;

// Counters: windowed counts over ticks, and plain counts that stay until they are removed.
public class CounterStore {

    public enum CheckCategory {
        Combat
    }

    // key -> {start tick, count}
    private final Map<String, int[]> counters = new ConcurrentHashMap<>();

    // A window starts at the first increment of a key and the count starts again once the window has
    // passed. Returns the count after this increment.
    public int increment(String key, int windowTicks) {
        int tick = Bukkit.getCurrentTick();
        return this.counters.compute(key, (k, counter) -> counter == null || tick - counter[0] >= windowTicks
                ? new int[]{tick, 1}
                : new int[]{counter[0], counter[1] + 1})[1];
    }

    // Adds the amount to a count that stays until it is removed; returns the count.
    public int increase(String key, int amount) {
        return this.counters.merge(key, new int[]{0, amount},
                (counter, added) -> new int[]{counter[0], counter[1] + amount})[1];
    }

    // Adds 1 up to max. The category names the kind of check; the key alone identifies the counter.
    public int increase(CheckCategory category, String key, int max) {
        return this.counters.merge(key, new int[]{0, 1},
                (counter, added) -> new int[]{counter[0], Math.min(counter[1] + 1, max)})[1];
    }

    // A count that falls to 0 is dropped, so the next increase starts again from 0.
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
