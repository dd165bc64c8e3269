package me.ixsaren.spartan.mechanics.states;

import me.ixsaren.spartan.utils.gameplay.BlockChecks;
import me.ixsaren.spartan.world.state.PlayerData;
import me.ixsaren.spartan.world.state.Position;

import org.bukkit.Material;

public class WaterState {

    // How deep under the player a bubble column's source is looked for.
    private static final int columnDepth = 16;

    // Liquid at the feet, at the head or just under the feet.
    public static boolean isActive(PlayerData playerData) {
        Position position = new Position(playerData, playerData.getLocation());
        return BlockChecks.isLiquid(position)
                || BlockChecks.isLiquid(position.copy().add(0.0, 1.0, 0.0))
                || BlockChecks.isLiquid(position.copy().add(0.0, -0.5, 0.0));
    }

    // In a bubble column: liquid at the feet standing on soul sand or magma further down.
    public static boolean isElevating(PlayerData playerData) {
        Position position = new Position(playerData, playerData.getLocation());

        if (!BlockChecks.isLiquid(position)) {
            return false;
        }
        if (position.getBlockSnapshot().getType().name().equals("BUBBLE_COLUMN")) {
            return true;
        }
        for (int depth = 0; depth < columnDepth && BlockChecks.isLiquid(position); depth++) {
            position.add(0.0, -1.0, 0.0);
        }
        Material source = position.getBlockSnapshot().getType();
        return source == Material.SOUL_SAND || source.name().equals("MAGMA_BLOCK");
    }
}
