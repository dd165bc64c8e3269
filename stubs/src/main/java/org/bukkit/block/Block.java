// Stand-in for the Bukkit API: only the members this plug-in calls.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public interface Block {

    Material getType();

    // Legacy data value; always 0 on modern servers.
    @Deprecated
    byte getData();

    BlockData getBlockData();

    int getX();

    int getY();

    int getZ();

    World getWorld();

    boolean isLiquid();
}
