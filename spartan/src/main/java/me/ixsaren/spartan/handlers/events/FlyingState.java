/*
 * Reports whether the player is flying, from the Bukkit player's own flag.
 */
package me.ixsaren.spartan.handlers.events;

import me.ixsaren.spartan.world.state.PlayerData;

public class FlyingState {

    public static boolean isActive(PlayerData playerData) {
        return playerData.getPlayer().isFlying();
    }
}
