// Stand-in for ProtocolLib's entry point: only the members this plug-in calls.
package com.comphenix.protocol;

public class ProtocolLibrary {

    private static final ProtocolManager manager = new ProtocolManager();

    public static ProtocolManager getProtocolManager() {
        return manager;
    }
}
