package me.ixsaren.spartan.utils.gameplay;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import me.ixsaren.spartan.world.state.PlayerData;
import me.ixsaren.spartan.world.state.Position;

import org.bukkit.Material;

public class BlockChecks {

    // Probes sit just inside a player's half width (0.3), so a wall the player only touches is
    // not read as a block the player is in.
    private static final double inset = 0.298;

    // Blocks that change speed or the packet flow of whoever stands on or in them.
    private static final Set<String> sensitive = new HashSet<>(Arrays.asList("ICE", "PACKED_ICE", "BLUE_ICE",
            "FROSTED_ICE", "SLIME_BLOCK", "HONEY_BLOCK", "SOUL_SAND", "COBWEB", "BUBBLE_COLUMN", "POWDER_SNOW"));
    private static final Set<String> climbable = new HashSet<>(Arrays.asList("LADDER", "VINE", "SCAFFOLDING",
            "TWISTING_VINES", "TWISTING_VINES_PLANT", "WEEPING_VINES", "WEEPING_VINES_PLANT", "CAVE_VINES",
            "CAVE_VINES_PLANT"));
    // Blocks that push, hold or slow a player on their own.
    private static final Set<String> interactive = new HashSet<>(Arrays.asList("HONEY_BLOCK", "SOUL_SAND",
            "POWDER_SNOW", "SWEET_BERRY_BUSH", "BUBBLE_COLUMN", "SCAFFOLDING", "PISTON", "STICKY_PISTON",
            "PISTON_HEAD", "MOVING_PISTON"));

    private static Material typeAt(Position position, double x, double y, double z) {
        return position.copy().add(x, y, z).getBlockSnapshot().getType();
    }

    // No solid block in the square of the given half sizes around the position, at its height
    // plus y.
    public static boolean isClear(Position position, double x, double y, double z) {
        Position level = position.copy().add(0.0, y, 0.0);
        int minX = (int) Math.floor(level.getX() - x), maxX = (int) Math.floor(level.getX() + x),
                minZ = (int) Math.floor(level.getZ() - z), maxZ = (int) Math.floor(level.getZ() + z);

        for (int blockX = minX; blockX <= maxX; blockX++) {
            for (int blockZ = minZ; blockZ <= maxZ; blockZ++) {
                if (level.getWorld().getBlockAt(blockX, level.getBlockY(), blockZ).getType().isSolid()) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isLiquid(Material type) {
        return type == Material.WATER || type == Material.LAVA || type.name().equals("BUBBLE_COLUMN");
    }

    // Liquid or waterlogged.
    public static boolean isLiquid(Position position) {
        return position.getBlockSnapshot().isFluid();
    }

    public static boolean isSensitive(Material type) {
        return sensitive.contains(type.name());
    }

    // A solid block where the feet are: at the centre, or with corners at any corner of the feet.
    public static boolean isInsideBlock(Position position, boolean corners) {
        if (position.getBlockSnapshot().getType().isSolid()) {
            return true;
        }
        if (corners) {
            for (double x : new double[]{-inset, inset}) {
                for (double z : new double[]{-inset, inset}) {
                    if (typeAt(position, x, 0.0, z).isSolid()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // No cobweb under the four corners of the given half sizes, at the position's height plus y.
    public static boolean isWebFree(Position position, double x, double y, double z) {
        for (double offsetX : new double[]{-x, x}) {
            for (double offsetZ : new double[]{-z, z}) {
                if (typeAt(position, offsetX, y, offsetZ) == Material.COBWEB) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isClimbable(Position position) {
        return climbable.contains(position.getBlockSnapshot().getType().name());
    }

    // A block at the position, or the one under it, that moves the player by itself.
    public static boolean isInteractive(PlayerData playerData, Position position) {
        Material type = position.getBlockSnapshot().getType();
        return interactive.contains(type.name())
                || (playerData.isNearGround() && interactive.contains(typeAt(position, 0.0, -0.5, 0.0).name()));
    }
}
