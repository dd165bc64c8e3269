// Stand-in for the Bukkit API: only the members this plug-in calls.
package org.bukkit.event;

// Each event class keeps one; the stand-in plug-in manager does the dispatch itself.
public class HandlerList {
}
