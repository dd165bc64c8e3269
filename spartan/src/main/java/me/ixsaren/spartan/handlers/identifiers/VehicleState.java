/*
 * Reports whether the player is riding any vehicle, as the Bukkit player reports it.
 */
package me.ixsaren.spartan.handlers.identifiers;

import me.ixsaren.spartan.world.state.PlayerData;

public class VehicleState {

    public static boolean isActive(PlayerData playerData) {
        return playerData.getPlayer().isInsideVehicle();
    }
}
