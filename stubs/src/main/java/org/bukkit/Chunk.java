// Stand-in for the Bukkit API: only the members this plug-in calls.
package org.bukkit;

public interface Chunk {

    int getX();

    int getZ();

    World getWorld();
}
