// Stand-in server part: a plain implementation of a Bukkit interface.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

// Air everywhere except a stone floor at y = 0 and the blocks set by the "block" command.
public class StandInWorld implements World {

    private final StandInServer server;
    private final String name;
    private final Map<String, Material> blocks = new HashMap<>();
    private final Map<String, Chunk> chunks = new HashMap<>();

    StandInWorld(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    Material getType(int x, int y, int z) {
        return blocks.getOrDefault(x + "," + y + "," + z, y == 0 ? Material.STONE : Material.AIR);
    }

    void setType(int x, int y, int z, Material type) {
        blocks.put(x + "," + y + "," + z, type);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandInBlock(this, x, y, z);
    }

    @Override
    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    @Override
    public Chunk getChunkAt(int x, int z) {
        return chunks.computeIfAbsent(x + "," + z, key -> new StandInChunk(this, x, z));
    }

    @Override
    public boolean isChunkLoaded(int x, int z) {
        // Always true here; Bukkit returns false for unloaded chunks.
        return true;
    }

    /**
     * Fixed heights here; Bukkit reports each world's own limits.
     */
    @Override
    public int getMinHeight() {
        return -64;
    }

    @Override
    public int getMaxHeight() {
        return 320;
    }

    @Override
    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        // Only online players are found here; Bukkit returns any entity in the box.
        List<Entity> nearby = new ArrayList<>();
        for (Player entity : server.getOnlinePlayers()) {
            Location l = entity.getLocation();
            if (entity.getWorld() == this && Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y
                    && Math.abs(l.getZ() - location.getZ()) <= z) {
                nearby.add(entity);
            }
        }
        return nearby;
    }
}
