package me.ixsaren.spartan.mechanics.states;

import me.ixsaren.spartan.utils.gameplay.EntityChecks;
import me.ixsaren.spartan.world.state.PlayerData;

import org.bukkit.util.Vector;

public class VelocityState {

    // Standing still the server gives a player gravity only: no upward and little sideways speed.
    private static final double sidewaysSpeed = 0.1;

    // Pushed by the server (knockback, explosions) rather than moving by itself.
    public static boolean isActive(PlayerData playerData) {
        Vector velocity = playerData.getPlayer().getVelocity();
        return EntityChecks.isBeingAttacked(playerData)
                || velocity.getY() > 0.0
                || Math.hypot(velocity.getX(), velocity.getZ()) > sidewaysSpeed;
    }
}
