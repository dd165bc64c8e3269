package me.ixsaren.spartan.check.movement.irregular;

import me.ixsaren.spartan.utils.gameplay.MotionChecks;
import me.ixsaren.spartan.world.state.PlayerData;
import me.ixsaren.spartan.world.state.Position;
import me.ixsaren.spartan.world.storage.TimedDataStore;

class CobwebScenario {

    // A cobweb keeps 5% of the vertical speed and stops the player after every move, so from the
    // second tick on gravity gives 0.0784 * 0.05 per tick.
    private static final double webSpeed = 0.05;

    static boolean run(PlayerData player, Position from, Position to, TimedDataStore timedData, double motion,
                       boolean downAllowed, String debugInfo, String scenario) {
        String key = IrregularMovements.hackId + "=" + scenario;
        // The first tick in a web still carries the speed the player came in with.
        boolean stuck = !timedData.isExpired(key);
        timedData.add(key, 2);
        double limit = MotionChecks.fallMotion[0] * webSpeed + MotionChecks.tolerance;

        if (stuck && downAllowed && motion < -limit) {
            return IrregularMovements.flagViolation(player, to, debugInfo, scenario + "-down",
                    "limit: " + limit, 3, 20);
        }
        return false;
    }
}
