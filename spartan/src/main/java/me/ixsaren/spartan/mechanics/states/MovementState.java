package me.ixsaren.spartan.mechanics.states;

import me.ixsaren.spartan.handlers.events.FlyingState;
import me.ixsaren.spartan.handlers.identifiers.VehicleState;
import me.ixsaren.spartan.utils.gameplay.EntityChecks;
import me.ixsaren.spartan.world.state.PlayerData;

public class MovementState {

    // Moving by flight, a vehicle or an elytra, whose speeds and packet rates are their own.
    public static boolean isActive(PlayerData playerData) {
        return FlyingState.isActive(playerData)
                || VehicleState.isActive(playerData)
                || EntityChecks.isAbstractMovement(playerData);
    }
}
