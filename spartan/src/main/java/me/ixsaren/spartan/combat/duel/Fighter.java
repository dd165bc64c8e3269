package me.ixsaren.spartan.combat.duel;

import org.bukkit.entity.Player;

/**
 * Represents one side of a PvP exchange (either the attacker or the defender).
 *
 * <p>Tracks accumulated combat metrics for a player during a duel:
 * duration, hits dealt, max cps, average reach, and average hit time.
 * Expires {@link Duel#TIMEOUT_MS} after the most recent hit, or once a duration is set.</p>
 *
 * @see Duel
 */
public class Fighter {

    private final String name; // The participant player name.
    private int hits; // Total hits dealt by this player during the duel.
    private int maxCps; // Highest CPS this player reached during the duel.
    private long lastHitTime; // Timestamp of the most recent hit.
    private long hitTimeTotal; // Cumulative milliseconds between hits; negative when holding a restored average.
    private long duration; // Time from the start of tracking to the duel's conclusion, capped at the timeout.
    private double reachTotal; // Cumulative reach distance across all hits; negative when holding a restored average.
    private final long startTime; // Timestamp of when tracking started; used to compute the duration.

    /**
     * Restores historical stats for a fighter.
     *
     * @param name the player name
     * @param hits the number of hits
     * @param maxCps the highest CPS reached
     * @param duration the duration of the duel
     * @param avgReach the average reach per hit
     * @param avgHitTime the average time between consecutive hits
     */
    public Fighter(String name, int hits, int maxCps, long duration, double avgReach, long avgHitTime) {
        this.name = name;
        this.hits = hits;
        this.maxCps = maxCps;
        // Restored averages are stored negated so the getters can tell them apart from running
        // totals. For example, avgReach 3.1 is stored as -3.1 and read back as 3.1.
        this.reachTotal = -avgReach;
        this.hitTimeTotal = -avgHitTime;
        // With lastHitTime at 0 the gap since the last hit is far beyond TIMEOUT_MS, so a restored
        // fighter is always expired and ignores hits.
        this.lastHitTime = 0L;
        this.startTime = 0L;
        this.duration = duration;
    }

    /**
     * Starts tracking a player's new combat data.
     *
     * @param name the player name
     */
    public Fighter(String name) {
        this.name = name;
        this.hits = 0;
        // Starts at 1, so updateMaxCps only records rates above 1.
        this.maxCps = 1;
        this.reachTotal = 0.0D;
        this.hitTimeTotal = 0L;
        long time = System.currentTimeMillis();
        this.lastHitTime = time;
        this.startTime = time;
        this.duration = 0L;
    }

    public Fighter(Player player) {
        this(player.getName());
    }

    public String getName() {
        return this.name;
    }

    public int getHits() {
        return hits;
    }

    public int getMaxCps() {
        return maxCps;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Returns the average milliseconds between consecutive hits accounted by this player.
     *
     * @return average hit time in ms, or 0 if no hits have occurred
     */
    public long getHitTimeAverage() {
        // For example, 9000 ms over 3 hits gives 3000. Math.max keeps the zero-hit case at 0
        // instead of dividing by zero.
        return hitTimeTotal < 0L ? Math.abs(hitTimeTotal) : hitTimeTotal / Math.max(this.hits, 1);
    }

    /**
     * Returns the average reach distance per hit for this player.
     *
     * @return average reach distance in blocks, or 0.0 if no hits have occurred
     */
    public double getReachAverage() {
        return reachTotal < 0.0D ? Math.abs(reachTotal) : reachTotal / Math.max(this.hits, 1);
    }

    public void updateMaxCps(int cps) {
        if (cps > this.maxCps) {
            this.maxCps = cps;
        }
    }

    public void addHit(double reach, int cps) {
        // Ignore hits once expired.
        if (isExpired()) {
            return;
        }

        // Update combat info.
        this.hitTimeTotal += timeSinceLastHit();
        this.lastHitTime = System.currentTimeMillis();
        this.reachTotal += reach;
        this.hits++;
        updateMaxCps(cps);
    }

    private long timeSinceLastHit() {
        return System.currentTimeMillis() - lastHitTime;
    }

    public boolean isExpired() {
        // Duel won't progress.
        return timeSinceLastHit() > Duel.TIMEOUT_MS || this.duration != 0L;
    }

    void setDuration(long time) {
        // For example, a start of 1000 and a time of 26000 give 25000, which is capped to 20000.
        this.duration = Math.min(time - this.startTime, Duel.TIMEOUT_MS);
    }
}
