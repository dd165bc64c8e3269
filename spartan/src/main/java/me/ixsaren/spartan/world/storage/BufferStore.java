package me.ixsaren.spartan.world.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Counts of detection descriptions, grouped by check id.
public class BufferStore {

    private final Map<String, Map<String, Integer>> buffers = new ConcurrentHashMap<>();

    public void add(String id, String description) {
        this.buffers.computeIfAbsent(id, k -> new ConcurrentHashMap<>()).merge(description, 1, Integer::sum);
    }

    // A copy, empty when nothing was added.
    public HashMap<String, Integer> getCounts(String id) {
        Map<String, Integer> counts = this.buffers.get(id);
        return counts == null ? new HashMap<>() : new HashMap<>(counts);
    }

    public void remove(String id) {
        this.buffers.remove(id);
    }
}
