/*
 * A mutable point in a world, with yaw and pitch, that lazily resolves and caches the block at its
 * floored coordinates as a BlockSnapshot, along with its chunk and look direction.
 * getBlockSnapshot fills the per-instance cache, consulting a static map shared by all positions
 * that a repeating task clears. Setters and add keep the caches consistent: entering another block
 * drops the snapshot, entering another chunk drops the chunk, and changing yaw or pitch drops the
 * direction. copyCacheFrom, called by distanceTo, lets positions in the same block or chunk reuse
 * objects that were already resolved.
 */
package me.ixsaren.spartan.world.state;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import me.ixsaren.spartan.Register;
import me.ixsaren.spartan.utils.gameplay.BlockChecks;
import me.ixsaren.spartan.utils.gameplay.BoxChecks;
import me.ixsaren.spartan.utils.math.MathUtils;
import me.ixsaren.spartan.system.ChunkLoader;
import me.ixsaren.spartan.system.PlayerDataManager;
import me.ixsaren.spartan.handlers.version.Check;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Levelled;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.util.Vector;

/**
 * @see PlayerData
 */
public class Position {

    /**
     * Shared by every Position and keyed by world and "x-y-z" block coordinates, for example
     * "world-10-64--3".
     */
    private static final ConcurrentHashMap<String, BlockSnapshot> BLOCK_CACHE = new ConcurrentHashMap<>();

    private final PlayerData playerData;
    private final World world;
    /**
     * Null until getChunk computes it or a constructor, copy or copyCacheFrom supplies it.
     */
    private Chunk chunk;
    private double posX, posY, posZ;
    private float yaw, pitch;
    /**
     * Lazily computed from yaw and pitch by getDirection; null means stale.
     */
    private Vector direction;

    /**
     * Null means not yet resolved; it may be an instance shared with copies or with the static
     * map.
     */
    private BlockSnapshot cachedBlock;
    /**
     * Set by add from the move offsets; getBlockSnapshot only stores a resolved snapshot in the
     * shared map when this is true.
     */
    private boolean blockEdge;

    static {
        if (Register.isPluginLoaded()) {
            // Scheduled once at class initialisation, and only if the plugin is loaded then: it
            // clears every shared entry every 2 ticks, starting at once.
            Bukkit.getScheduler().scheduleSyncRepeatingTask(Register.plugin, BLOCK_CACHE::clear, 0L, 2L);
        }
    }

    @Override
    public int hashCode() {
        // Covers world, coordinates, yaw and pitch but not playerData; copyCacheFrom uses it to
        // skip positions that hash the same.
        return Objects.hash(this.world, this.posX, this.posY, this.posZ, this.yaw, this.pitch);
    }

    private Position(PlayerData playerData, World world) {
        this.playerData = playerData;
        this.world = world;
    }

    /**
     * Also resets direction, cachedBlock and blockEdge, so constructors set any snapshot after
     * calling this.
     */
    private void setAll(Chunk chunk,
                        double posX, double posY, double posZ,
                        float yaw, float pitch) {
        this.chunk = chunk;
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
        this.yaw = yaw;
        this.pitch = pitch;
        this.direction = null;
        this.cachedBlock = null;
        this.blockEdge = false;
    }

    /**
     * Builds the snapshot at the floored coordinates with the current chunk, stores it as this
     * position's cache and returns it.
     */
    private BlockSnapshot cacheBlock(Material material, byte data, boolean liquid, boolean waterlogged) {
        return this.cachedBlock = new BlockSnapshot(
                this.playerData,
                this.world,
                this.chunk,
                material,
                data,
                getBlockX(),
                getBlockY(),
                getBlockZ(),
                liquid,
                waterlogged
        );
    }

    /**
     * STONE stands in for a block that is not read.
     */
    private void setUnknownBlock() {
        cacheBlock(Material.STONE, (byte) 0, false, false);
    }

    /**
     * Default at the origin of the first loaded world with a STONE snapshot; this throws if no
     * world is loaded.
     */
    Position() {
        this(null, Bukkit.getWorlds().get(0));
        setAll(null, 0.0, 0.0, 0.0, 0.0f, 0.0f);
        cacheBlock(Material.STONE, (byte) 0, false, false);
    }

    Position(PlayerData playerData, World world, Chunk chunk, double posX, double posY, double posZ,
             float yaw, float pitch, BlockSnapshot block) {
        this(playerData, world);
        setAll(chunk, posX, posY, posZ, yaw, pitch);
        // The given snapshot's isFluid becomes the liquid flag, so a waterlogged block or a water
        // or lava type yields a snapshot whose liquid flag is true.
        cacheBlock(block.getType(), block.getData(), block.isFluid(), block.isWaterlogged());
    }

    Position(PlayerData playerData, Location location, float yaw, float pitch) {
        this(playerData, location.getWorld());
        setAll(null, location.getX(), location.getY(), location.getZ(), yaw, pitch);

        // With fast lookup nothing is cached here, and getBlockSnapshot resolves the block on
        // first use; otherwise caching reads the block now with waterlogged false, and without
        // caching a STONE placeholder is kept.
        if (!Check.useFastLookup) {
            if (PlayerDataManager.isCachingEnabled()) {
                Block block = location.getBlock();
                Material type = block.getType();
                cacheBlock(
                        type,
                        block.getData(),
                        BlockChecks.isLiquid(type),
                        false
                );
            } else {
                setUnknownBlock();
            }
        }
    }

    public Position(PlayerData playerData, Location location) {
        this(playerData, location, location.getYaw(), location.getPitch());
    }

    private Position(Position position) {
        this(position.playerData, position.world);
        setAll(
                position.chunk, position.posX, position.posY, position.posZ, position.yaw, position.pitch
        );
        // The copy shares the snapshot and direction objects; setX, setY or setZ drop the snapshot
        // instead of moving it. blockEdge is reset to false by setAll.
        this.cachedBlock = position.cachedBlock;
        this.direction = position.direction;
    }

    /**
     * The copy shares the snapshot and direction objects but resets blockEdge.
     */
    public Position copy() {
        return new Position(this);
    }

    public PlayerData getPlayerData() {
        return this.playerData;
    }

    public World getWorld() {
        return this.world;
    }

    public Chunk getChunk() {
        if (this.chunk == null) {
            // Uses the floored block coordinates shifted by 4, then keeps the chunk until a move
            // into another chunk clears it.
            this.chunk = this.world.getChunkAt(getChunkX(), getChunkZ());
        }
        return this.chunk;
    }

    public double getX() {
        return this.posX;
    }

    public double getY() {
        return this.posY;
    }

    public double getZ() {
        return this.posZ;
    }

    public void setX(double posX) {
        this.posX = posX;
        // A snapshot of another block is dropped, not moved: a copy or the block cache may share
        // it, and getBlockSnapshot reads the new block.
        if (this.cachedBlock != null && this.cachedBlock.getX() != getBlockX()) {
            this.cachedBlock = null;
        }
    }

    public void setY(double posY) {
        this.posY = posY;
        if (this.cachedBlock != null && this.cachedBlock.getY() != getBlockY()) {
            this.cachedBlock = null;
        }
    }

    public void setZ(double posZ) {
        this.posZ = posZ;
        if (this.cachedBlock != null && this.cachedBlock.getZ() != getBlockZ()) {
            this.cachedBlock = null;
        }
    }

    public void setYaw(float yaw) {
        // Yaw is wrapped into 0 to 360: -90 becomes 270 and 400 becomes 40.
        this.yaw = (yaw % 360.0F + 360.0F) % 360.0F;
        this.direction = null;
    }

    public void setPitch(float pitch) {
        // Pitch is clamped to -90 to 90: 120 becomes 90 and -100 becomes -90.
        if (pitch > 90.0F) {
            this.pitch = 90.0F;
        } else {
            this.pitch = Math.max(pitch, -90.0F);
        }
        this.direction = null;
    }

    public void setDirection(Vector direction) {
        // Stored as given without checking it against yaw and pitch; the next setYaw or setPitch
        // discards it.
        this.direction = direction;
    }

    public int getBlockX() {
        return MathUtils.floor(this.posX);
    }

    public int getBlockY() {
        return MathUtils.floor(this.posY);
    }

    public int getBlockZ() {
        return MathUtils.floor(this.posZ);
    }

    public float getYaw() {
        return this.yaw;
    }

    public float getPitch() {
        return this.pitch;
    }

    public int getChunkX() {
        // Block 31 gives chunk 1, and block -1 gives chunk -1.
        return getBlockX() >> 4;
    }

    public int getChunkZ() {
        return getBlockZ() >> 4;
    }

    public int getInChunkX() {
        // The mask gives 0 to 15 even for negative blocks: block -1 gives 15 and block 17 gives 1.
        return getBlockX() & 15;
    }

    public int getSafeY() {
        // Clamps to 0 to 255 whatever the world's height: Y -10 gives 0 and Y 300 gives 255.
        return Math.max(0, Math.min(getBlockY(), 255));
    }

    public int getInChunkZ() {
        return getBlockZ() & 15;
    }

    public Vector getDirection() {
        // Yaw 0 and pitch 0 give (0, 0, 1), yaw 90 gives (-1, 0, 0), and pitch 90 gives y = -1.
        // The cached instance itself is returned, so changes a caller makes to it persist.
        if (this.direction == null) {
            double xz, x, y;
            Vector vector = new Vector();
            x = this.yaw;
            y = this.pitch;

            vector.setY(-Math.sin(Math.toRadians(y)));

            xz = Math.cos(Math.toRadians(y));

            vector.setX(-xz * Math.sin(Math.toRadians(x)));
            vector.setZ(xz * Math.cos(Math.toRadians(x)));

            this.direction = vector;

            return vector;
        } else {
            return this.direction;
        }
    }

    public Vector toVector() {
        return new Vector(this.posX, this.posY, this.posZ);
    }

    /**
     * Negates and delegates to add, so this position is moved and returned rather than a new one.
     */
    public Position subtract(double x, double y, double z) {
        return add(-x, -y, -z);
    }

    public Position subtract(Position pos) {
        return subtract(pos.getX(), pos.getY(), pos.getZ());
    }

    public Position subtract(Location loc) {
        return subtract(loc.getX(), loc.getY(), loc.getZ());
    }

    public Position subtract(Vector vector) {
        return subtract(vector.getX(), vector.getY(), vector.getZ());
    }

    public Position add(Vector vector) {
        return add(vector.getX(), vector.getY(), vector.getZ());
    }

    public Position add(Position position) {
        return add(position.getX(), position.getY(), position.getZ());
    }

    private boolean isBlockEdge(double x, double y, double z) {
        // Edges are only tested when y is a multiple of 0.25 or a boundary per BoxChecks. Then x
        // and z must both be multiples of 0.5, or one of them must exactly equal a listed value
        // while the other is a listed value or a multiple of 0.5. Example: (0.5, 0, 0) is true,
        // and so is (0.3, 0.5, 0.5).
        if (!(Math.abs(y) % 0.25 != 0.0 && !BoxChecks.isBoundary(y, false))) {
            x = Math.abs(x);
            z = Math.abs(z);

            boolean linearX = (x % 0.5 == 0.0), linearZ = (z % 0.5 == 0.0);
            if (linearX && linearZ) {
                return true;
            }
            boolean tX = (x == 0.298 || x == 0.3 || x == 0.25 || x == 0.1 || x == 0.305),
                    tZ = (z == 0.298 || z == 0.3 || z == 0.25 || z == 0.1 || z == 0.305);

            return (tX && tZ)
                    || (tX && linearZ)
                    || (linearX && tZ);
        }

        return false;
    }

    public Position add(double x, double y, double z) {
        // The offsets are applied to a Location copy, and the coordinates are then read back from
        // it.
        Location location = toLocation().add(x, y, z);

        // Only offsets of at least 1 in the positive direction take this branch, and it always
        // drops the snapshot. add(1, 0, 0) gives blockEdge = isBlockEdge(1, 0, 0), which is true;
        // a y offset above 2 leaves blockEdge false.
        if (x >= 1 || y >= 1 || z >= 1) {
            int oldChunkX = getChunkX(), oldChunkZ = getChunkZ();

            this.posX = location.getX();
            this.posY = location.getY();
            this.posZ = location.getZ();
            this.cachedBlock = null;

            if (oldChunkX != getChunkX() || oldChunkZ != getChunkZ()) {
                this.chunk = null;
            }

            y = Math.abs(y);
            this.blockEdge = y <= 2.0 && isBlockEdge(x, y, z);
        } else {
            // Large negative offsets land here too; the snapshot, chunk and blockEdge change only
            // if the floored block changes. So add(-1, 0, 0) from x 5.5 moves to 4.5 and sets
            // blockEdge true, while a move inside the same block keeps the earlier blockEdge.
            int oldX = getBlockX(), oldY = getBlockY(), oldZ = getBlockZ();

            this.posX = location.getX();
            this.posY = location.getY();
            this.posZ = location.getZ();

            if (getBlockX() != oldX || getBlockY() != oldY || getBlockZ() != oldZ) {
                this.cachedBlock = null;

                int oldChunkX = oldX >> 4, oldChunkZ = oldZ >> 4;
                if (oldChunkX != getChunkX() || oldChunkZ != getChunkZ()) {
                    this.chunk = null;
                }

                this.blockEdge = isBlockEdge(x, Math.abs(y), z);
            }
        }

        return this;
    }

    private BlockSnapshot resolveBlock() {
        // Reads the live block at the floored coordinates and stores the result through
        // cacheBlock.
        Block block = this.world.getBlockAt(getBlockX(), getBlockY(), getBlockZ());

        // When no block is returned, a STONE placeholder is cached but null is returned, so
        // getBlockSnapshot never places the placeholder in the shared map.
        if (block != null) {
            if (Check.modernVersion) {
                BlockData blockData = block.getBlockData();

                return cacheBlock(
                        blockData.getMaterial(),
                        (byte) (blockData instanceof Levelled ? ((Levelled) blockData).getLevel() : 0),
                        block.isLiquid(),
                        blockData instanceof Waterlogged && ((Waterlogged) blockData).isWaterlogged()
                );
            }
            //noinspection deprecation
            return cacheBlock(block.getType(), block.getData(), block.isLiquid(), false);
        }

        setUnknownBlock();
        return null;
    }

    public BlockSnapshot getBlockSnapshot() {
        if (this.cachedBlock == null) {
            // Heights out of range read as AIR; with caching the shared map is tried before the
            // world, and without it the world is read only for loaded chunks, with STONE used
            // otherwise.
            int pY = getBlockY();

            // Heights outside the world read as air; the max height is exclusive. Without dynamic
            // height the range is 0 to 255.
            if ((Check.hasDynamicHeight
                    ? (pY < this.world.getMinHeight() || pY >= this.world.getMaxHeight())
                    : (pY < 0 || pY >= 256))) {
                cacheBlock(Material.AIR, (byte) 0, false, false);
            } else {
                if (PlayerDataManager.isCachingEnabled()) {
                    String key = this.world.getName() + "-" + getBlockX() + "-" + pY + "-" + getBlockZ();
                    BlockSnapshot cache = BLOCK_CACHE.get(key);

                    if (cache != null) {
                        // Adopts the shared instance, so several positions may hold the same
                        // snapshot.
                        this.cachedBlock = cache;
                    } else {
                        BlockSnapshot snapshot = resolveBlock();

                        // Only positions that reached this block through an edge-like move publish
                        // their snapshot for others to reuse.
                        if (this.blockEdge && snapshot != null) {
                            BLOCK_CACHE.put(key, snapshot);
                        }
                    }
                } else {
                    int pX = getBlockX();
                    int pZ = getBlockZ();

                    // Without caching, unloaded chunks are not read, and the position keeps a
                    // STONE placeholder instead.
                    if (ChunkLoader.isChunkLoaded(this.world, pX >> 4, pZ >> 4)) {
                        String key = this.world.getName() + "-" + pX + "-" + pY + "-" + pZ;
                        BlockSnapshot cache = BLOCK_CACHE.get(key);

                        if (cache != null) {
                            this.cachedBlock = cache;
                        } else {
                            BlockSnapshot snapshot = resolveBlock();

                            if (this.blockEdge && snapshot != null) {
                                BLOCK_CACHE.put(key, snapshot);
                            }
                        }
                    } else {
                        setUnknownBlock();
                    }
                }
            }
        }

        return this.cachedBlock;
    }

    public void copyCacheFrom(Position position) {
        // Positions with equal hashes, such as identical world, coordinates and angles, are
        // skipped. Otherwise a missing snapshot is taken only from a position in the same block,
        // along with its chunk if ours is unset; when we already hold a snapshot, only a missing
        // chunk is taken, and only from the same chunk.
        if (hashCode() != position.hashCode()) {
            if (this.cachedBlock == null) {
                BlockSnapshot otherSnapshot = position.cachedBlock;

                if (otherSnapshot != null
                        && getBlockX() == position.getBlockX()
                        && getBlockY() == position.getBlockY()
                        && getBlockZ() == position.getBlockZ()) {
                    this.cachedBlock = otherSnapshot;

                    if (this.chunk == null) {
                        this.chunk = position.chunk;
                    }
                }
            } else if (this.chunk == null) {
                Chunk otherChunk = position.chunk;

                if (otherChunk != null
                        && getChunkX() == position.getChunkX()
                        && getChunkZ() == position.getChunkZ()) {
                    this.chunk = otherChunk;
                }
            }
        }
    }

    public double distanceTo(Position position) {
        // Has the side effect of sharing caches with the other position; the Location overload
        // does not.
        copyCacheFrom(position);
        return MathUtils.distance(this.posX, position.getX(), this.posY, position.getY(), this.posZ, position.getZ());
    }

    public double distanceTo(Location location) {
        return MathUtils.distance(this.posX, location.getX(), this.posY, location.getY(), this.posZ, location.getZ());
    }

    public Location toLocation() {
        return new Location(
                this.world,
                this.posX,
                this.posY,
                this.posZ,
                this.yaw,
                this.pitch
        );
    }

    /**
     * Keeps the raw double coordinates, not floored ones, and leaves yaw and pitch at 0.
     */
    public Location toBlockLocation() {
        return new Location(
                this.world,
                this.posX,
                this.posY,
                this.posZ
        );
    }

    @Override
    public Object clone() {
        // Returns copy(), so the clone shares the snapshot and direction objects.
        return copy();
    }
}
