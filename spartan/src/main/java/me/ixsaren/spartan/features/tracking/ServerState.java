package me.ixsaren.spartan.features.tracking;

import me.ixsaren.spartan.system.TPS;

public class ServerState {

    // Below this many ticks per second the server counts as lagging.
    private static final double MIN_TPS = 18.0;

    public static boolean isLagging() {
        return TPS.get() < MIN_TPS;
    }
}
