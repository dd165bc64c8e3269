package me.ixsaren.spartan.system;

import org.bukkit.World;

public class ChunkLoader {

    // Reading a block of an unloaded chunk would load it, so callers ask first.
    public static boolean isChunkLoaded(World world, int chunkX, int chunkZ) {
        return world != null && world.isChunkLoaded(chunkX, chunkZ);
    }
}
