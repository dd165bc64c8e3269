package me.ixsaren.spartan.handlers.identifiers;

import me.ixsaren.spartan.utils.gameplay.EntityChecks;
import me.ixsaren.spartan.world.state.PlayerData;
import me.ixsaren.spartan.world.state.Position;

import org.bukkit.Material;

public class BouncingChecks {

    private static final String key = "bouncing";
    // A bounce from a high fall rises for about two seconds.
    private static final int bounceTicks = 40;

    // Standing on a slime block or a bed, or within two seconds of it.
    public static boolean isBouncing(PlayerData playerData, Position position) {
        Material below = position.copy().add(0.0, -0.5, 0.0).getBlockSnapshot().getType();

        if ((below == Material.SLIME_BLOCK || below.name().endsWith("_BED"))
                && EntityChecks.hasBlock(playerData, position, 0.0, -0.5, 0.0)) {
            playerData.getCooldowns().add(key, bounceTicks);
            return true;
        }
        return !playerData.getCooldowns().isExpired(key);
    }
}
