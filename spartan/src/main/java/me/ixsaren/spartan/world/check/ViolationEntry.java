package me.ixsaren.spartan.world.check;

// One recorded violation: the level it raised the player to and when.
public class ViolationEntry {

    private final int level;
    private final long time;

    public ViolationEntry(int level) {
        this.level = level;
        this.time = System.currentTimeMillis();
    }

    public int getLevel() {
        return level;
    }

    public long getTime() {
        return time;
    }
}
