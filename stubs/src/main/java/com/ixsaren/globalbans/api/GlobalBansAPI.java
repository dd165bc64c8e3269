// Stand-in for the GlobalBans API: the count this plug-in reads plus the setter the stand-in
// server's "globalban" command uses.
package com.ixsaren.globalbans.api;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalBansAPI {

    private static final Set<String> punished = ConcurrentHashMap.newKeySet();

    public static int getPunishedPlayers() {
        return punished.size();
    }

    public static void ban(String name) {
        punished.add(name.toLowerCase());
    }
}
