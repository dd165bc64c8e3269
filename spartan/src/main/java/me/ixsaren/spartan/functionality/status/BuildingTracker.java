package me.ixsaren.spartan.functionality.status;

import me.ixsaren.spartan.handlers.identifiers.BuildingState;
import me.ixsaren.spartan.world.state.PlayerData;

public class BuildingTracker {

    // Looking this far down with a block in hand is how a player places blocks under itself.
    private static final float towerPitch = 60.0f;

    public static boolean isBuilding(PlayerData playerData) {
        return BuildingState.isBuilding(playerData) && playerData.getLocation().getPitch() >= towerPitch;
    }
}
