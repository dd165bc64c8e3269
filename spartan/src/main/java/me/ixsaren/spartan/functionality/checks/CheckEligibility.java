package me.ixsaren.spartan.functionality.checks;

import me.ixsaren.spartan.mechanics.states.VelocityState;
import me.ixsaren.spartan.utils.gameplay.EntityChecks;
import me.ixsaren.spartan.world.state.PlayerData;

public class CheckEligibility {

    // Moving by itself, so where it looks while it moves can be judged (aimbot).
    public static boolean isEligible(PlayerData playerData) {
        return !playerData.isRestricted() && EntityChecks.isApplicable(playerData);
    }

    // Pushed by the server, which IrregularMovements treats as damage or an explosion.
    public static boolean isActive(PlayerData playerData) {
        return VelocityState.isActive(playerData);
    }
}
