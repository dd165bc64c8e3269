/*
 * Concurrent map of decimal values keyed by string, read with a fallback for absent keys and
 * cleared in batches.
 */
package me.ixsaren.spartan.world.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DecimalStore {

    private final Map<String, Double> values = new ConcurrentHashMap<>();

    public double get(String key, double defaultValue) {
        // ConcurrentHashMap holds no nulls, so an absent key yields defaultValue.
        return this.values.getOrDefault(key, defaultValue);
    }

    public void set(String key, double value) {
        this.values.put(key, value);
    }

    public void removeAll(String[] keys) {
        for (String key : keys) {
            this.values.remove(key);
        }
    }
}
