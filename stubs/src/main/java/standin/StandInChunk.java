// Stand-in server part: a plain implementation of a Bukkit interface.
package standin;

import org.bukkit.Chunk;
import org.bukkit.World;

// Every chunk is loaded.
public class StandInChunk implements Chunk {

    private final StandInWorld world;
    private final int x, z;

    StandInChunk(StandInWorld world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public World getWorld() {
        return world;
    }
}
