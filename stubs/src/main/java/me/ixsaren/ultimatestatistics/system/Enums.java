// Stand-in for UltimateStatistics' Enums: the event types this plug-in reads.
package me.ixsaren.ultimatestatistics.system;

public class Enums {

    public enum EventType {
        Chat_Messages_Sent, Commands_Executed
    }
}
