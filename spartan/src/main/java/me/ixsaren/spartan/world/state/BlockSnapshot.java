/*
 * Records a block's material, data byte, block coordinates and fluid flags at one moment. Position
 * fills it from values it already holds through the package constructor, while the public
 * constructor reads a live Block. On modern servers the data byte is the Levelled level and
 * waterlogging is read from BlockData; otherwise the legacy data byte is kept and waterlogged is
 * always false. The chunk is resolved lazily through a Position built from the snapshot, and only
 * package code can move the coordinates.
 */
package me.ixsaren.spartan.world.state;

import me.ixsaren.spartan.handlers.version.Check;

import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Levelled;
import org.bukkit.block.data.Waterlogged;

/**
 * @see PlayerData
 */
public class BlockSnapshot {

    private final PlayerData playerData;
    private final Material type;
    private final World world;
    /**
     * Null until getChunk first resolves it, unless a chunk was passed to the package constructor.
     */
    private Chunk chunk;
    private final byte data;
    private int x;
    /**
     * Y is kept as a short; the constructors and setY narrow the int with a cast.
     */
    private short y;
    private int z;
    private final boolean liquid;
    private final boolean waterlogged;

    /**
     * x, y and z are block coordinates; chunk may be null and is then resolved on demand.
     */
    BlockSnapshot(PlayerData playerData, World world, Chunk chunk, Material type, byte data,
                  int x, int y, int z, boolean liquid, boolean waterlogged) {
        this.playerData = playerData;
        this.world = world;
        this.type = type;
        this.chunk = chunk;
        this.data = data;
        this.x = x;
        this.y = (short) y;
        this.z = z;
        this.liquid = liquid;
        this.waterlogged = waterlogged;
    }

    public BlockSnapshot(PlayerData playerData, Block b) {
        this.playerData = playerData;
        this.world = b.getWorld();
        this.type = b.getType();
        this.chunk = null;
        this.x = b.getX();
        this.y = (short) b.getY();
        this.z = b.getZ();
        this.liquid = b.isLiquid();

        if (Check.modernVersion) {
            BlockData blockData = b.getBlockData();
            this.waterlogged = blockData instanceof Waterlogged && ((Waterlogged) blockData).isWaterlogged();
            // Non-Levelled blocks store 0, so the byte only carries meaning for levelled blocks
            // such as fluids.
            this.data = (byte) (blockData instanceof Levelled ? ((Levelled) blockData).getLevel() : 0);
        } else {
            this.waterlogged = false;
            //noinspection deprecation
            this.data = b.getData();
        }
    }

    public Chunk getChunk() {
        if (this.chunk == null) {
            // getPosition hands over this snapshot's null chunk, so Position.getChunk computes it
            // from x >> 4 and z >> 4; the result is kept here for later calls.
            this.chunk = getPosition().getChunk();
        }
        return this.chunk;
    }

    public World getWorld() {
        return this.world;
    }

    public Material getType() {
        return this.type;
    }

    public byte getData() {
        return this.data;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getZ() {
        return this.z;
    }

    void setX(int x) {
        this.x = x;
    }

    void setY(int y) {
        this.y = (short) y;
    }

    void setZ(int z) {
        this.z = z;
    }

    public int getChunkX() {
        // Arithmetic shift floors negatives: x = 17 gives chunk 1, x = -1 gives chunk -1.
        return this.x >> 4;
    }

    public int getChunkZ() {
        return this.z >> 4;
    }

    public boolean isWaterlogged() {
        return this.waterlogged;
    }

    public boolean isFluid() {
        // On legacy servers the stationary types are looked up by name; if a name is unknown,
        // getMaterial yields null and that comparison is simply false for a real type.
        return this.liquid || this.waterlogged
                || (Check.modernVersion
                ? (this.type == Material.WATER || this.type == Material.LAVA)
                : (this.type == Material.getMaterial("STATIONARY_WATER") || this.type == Material.getMaterial("STATIONARY_LAVA")));
    }

    /**
     * Builds a new Position at the block corner with zero yaw and pitch on each call; its own
     * snapshot copies this one's values, passing isFluid as the liquid flag.
     */
    public Position getPosition() {
        return new Position(
                this.playerData,
                this.world,
                this.chunk,
                this.x,
                this.y,
                this.z,
                0.0f,
                0.0f,
                this
        );
    }

    /**
     * Reads the live block from the world, not the values held in this snapshot.
     */
    public Block getBlock() {
        Position position = getPosition();
        return position.getWorld().getBlockAt(position.toBlockLocation());
    }
}
