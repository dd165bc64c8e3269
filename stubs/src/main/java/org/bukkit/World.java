// Stand-in for the Bukkit API: only the members this plug-in calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public interface World {

    String getName();

    Block getBlockAt(int x, int y, int z);

    Block getBlockAt(Location location);

    Chunk getChunkAt(int x, int z);

    boolean isChunkLoaded(int x, int z);

    int getMinHeight();

    int getMaxHeight();

    Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);
}
