package me.ixsaren.spartan.world.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Wall-clock timers in milliseconds, one per key.
public class TimerStore {

    private final Map<String, Long> times = new ConcurrentHashMap<>();

    // Long.MAX_VALUE when the timer was never started or was removed.
    public long getElapsed(String key) {
        Long time = this.times.get(key);
        return time == null ? Long.MAX_VALUE : System.currentTimeMillis() - time;
    }

    public void update(String key) {
        this.times.put(key, System.currentTimeMillis());
    }

    // An elapsed value measured from a started timer, not the absent marker.
    public boolean isValid(long elapsed) {
        return elapsed >= 0L && elapsed != Long.MAX_VALUE;
    }

    public void remove(String key) {
        this.times.remove(key);
    }
}
