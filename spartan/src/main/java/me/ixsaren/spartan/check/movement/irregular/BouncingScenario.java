package me.ixsaren.spartan.check.movement.irregular;

import me.ixsaren.spartan.utils.gameplay.MotionChecks;
import me.ixsaren.spartan.world.state.PlayerData;
import me.ixsaren.spartan.world.state.Position;

class BouncingScenario {

    private static final double drag = 0.98;

    // A bounce turns the speed around on the block only, on the move that leaves it; after that
    // the rise slows by gravity alone, to (v - 0.08) * 0.98 each tick.
    static boolean run(PlayerData player, Position from, Position to, double motion, double oldMotion,
                       double box, boolean boxMoved, boolean airCheckable, boolean enoughAir,
                       boolean halfHeightExists, boolean upAllowed, boolean downAllowed, int airTicks,
                       String debugInfo, String scenario) {
        if (!upAllowed || motion <= 0.0 || airTicks <= 1) {
            return false;
        }
        if (oldMotion > 0.0) {
            double limit = oldMotion * drag - MotionChecks.fallMotion[0] + MotionChecks.tolerance;

            if (motion > limit) {
                return IrregularMovements.flagViolation(player, to, debugInfo, scenario + "-up",
                        "limit: " + limit, enoughAir ? 2 : 3, 20);
            }
        } else if (airCheckable && !halfHeightExists) {
            // Rising again in the air, away from anything to bounce on.
            return IrregularMovements.flagViolation(player, to, debugInfo, scenario + "-air",
                    "box: " + box, 2, 20);
        }
        return false;
    }
}
