package me.ixsaren.spartan.world.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;

// Cooldowns in ticks, one per key.
public class TimedDataStore {

    // key -> tick at which the cooldown ends
    private final Map<String, Integer> expiries = new ConcurrentHashMap<>();

    // Starts the cooldown again, replacing any running one.
    public void add(String key, int ticks) {
        this.expiries.put(key, Bukkit.getCurrentTick() + ticks);
    }

    // True when no cooldown runs for the key.
    public boolean isExpired(String key) {
        Integer expiry = this.expiries.get(key);
        return expiry == null || Bukkit.getCurrentTick() >= expiry;
    }

    public void removeAll(String[] keys) {
        for (String key : keys) {
            this.expiries.remove(key);
        }
    }
}
