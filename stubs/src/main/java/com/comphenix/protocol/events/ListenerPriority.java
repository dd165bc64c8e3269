// Stand-in for ProtocolLib's ListenerPriority: the constant this plug-in uses.
package com.comphenix.protocol.events;

public enum ListenerPriority {
    MONITOR
}
