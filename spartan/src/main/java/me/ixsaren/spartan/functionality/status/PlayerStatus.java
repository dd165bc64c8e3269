package me.ixsaren.spartan.functionality.status;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import me.ixsaren.spartan.utils.gameplay.EntityChecks;
import me.ixsaren.spartan.world.state.PlayerData;
import me.ixsaren.spartan.world.state.Position;

public class PlayerStatus {

    // Blocks that carry a player up or down at their own speed.
    private static final Set<String> verticalBlocks = new HashSet<>(Arrays.asList("SCAFFOLDING",
            "HONEY_BLOCK", "POWDER_SNOW", "BUBBLE_COLUMN", "SWEET_BERRY_BUSH"));

    // Hit by another player a moment ago, so knocked back.
    public static boolean isActive(PlayerData playerData) {
        return EntityChecks.isBeingAttacked(playerData);
    }

    // In or on a block that moves the player vertically by itself.
    public static boolean isSpecialCase(PlayerData playerData) {
        Position position = new Position(playerData, playerData.getLocation());
        return verticalBlocks.contains(position.getBlockSnapshot().getType().name())
                || verticalBlocks.contains(position.copy().add(0.0, -0.5, 0.0).getBlockSnapshot().getType().name());
    }
}
