package me.ixsaren.spartan.mechanics.actions;

import me.ixsaren.spartan.listeners.MovementListener;
import me.ixsaren.spartan.world.state.PlayerData;
import me.ixsaren.spartan.world.state.Position;

public class SafeLocations {

    // With ground, the last spot the player stood on the ground; else where its last move ended.
    // The player's location when neither is known.
    public static Position get(PlayerData playerData, boolean ground) {
        Position position = MovementListener.load(playerData, ground ? MovementListener.groundKey : MovementListener.lastKey);
        return position != null ? position : new Position(playerData, playerData.getLocation());
    }
}
