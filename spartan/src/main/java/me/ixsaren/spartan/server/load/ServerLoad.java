package me.ixsaren.spartan.server.load;

import me.ixsaren.spartan.features.tracking.ServerState;

public class ServerLoad {

    // A server that lost a tenth of its ticks moves players in bursts.
    public static boolean isUnstable() {
        return ServerState.isLagging();
    }
}
