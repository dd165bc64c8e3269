package me.ixsaren.spartan.mechanics.actions;

import me.ixsaren.spartan.server.state.ExemptState;
import me.ixsaren.spartan.system.Enums;
import me.ixsaren.spartan.world.state.PlayerData;

import org.bukkit.Location;

public class Cancellations {

    // Ticks the player is left alone while its client takes the teleport (ExemptState).
    private static final int exemptTicks = 5;

    // Undoes the movement: the player goes back to the last spot it stood on the ground, keeping
    // where it looks.
    public static void cancel(PlayerData playerData, Enums.HackType hackType) {
        Location current = playerData.getLocation();
        Location safe = SafeLocations.get(playerData, true).toLocation();
        safe.setYaw(current.getYaw());
        safe.setPitch(current.getPitch());
        playerData.getCooldowns().add(ExemptState.key, exemptTicks);
        playerData.getPlayer().teleport(safe);
    }
}
