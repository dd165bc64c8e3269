package me.ixsaren.spartan.handlers.identifiers;

import me.ixsaren.spartan.utils.gameplay.BlockChecks;
import me.ixsaren.spartan.world.state.PlayerData;
import me.ixsaren.spartan.world.state.Position;

public class SwimChecks {

    // Liquid at the feet or at the eyes.
    public static boolean isSwimming(PlayerData playerData) {
        Position position = new Position(playerData, playerData.getLocation());
        return BlockChecks.isLiquid(position)
                || BlockChecks.isLiquid(position.copy().add2(0.0, playerData.getPlayer().getEyeHeight(), 0.0));
    }
}
