package me.ixsaren.spartan.server.load;

import me.ixsaren.spartan.system.TPS;

public class ServerLoad {

    // A server that lost a tenth of its ticks moves players in bursts.
    public static boolean isUnstable() {
        return TPS.get() < 18.0;
    }
}
