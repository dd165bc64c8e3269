package me.ixsaren.spartan.check.movement.irregular;

import me.ixsaren.spartan.utils.gameplay.BlockChecks;
import me.ixsaren.spartan.utils.gameplay.BoxChecks;
import me.ixsaren.spartan.utils.gameplay.MotionChecks;
import me.ixsaren.spartan.world.state.PlayerData;
import me.ixsaren.spartan.world.state.Position;

class ClimbScenario {

    // Climbing sets the vertical speed to 0.2 and gravity leaves (0.2 - 0.08) * 0.98 of it; a
    // climbable block holds a fall to 0.15 per tick.
    private static final double climbUp = 0.2 * 0.98 - MotionChecks.fallMotion[0], climbDown = 0.15;

    static boolean run(PlayerData player, Position from, Position to, double motion, double oldMotion,
                       boolean sprinting, boolean boxMoved, boolean upAllowed, boolean downAllowed,
                       boolean jumpAllowed, boolean bouncing, String debugInfo, String scenario) {
        if (motion > climbUp + MotionChecks.tolerance) {
            // A jump starts from a standstill or continues a jump; a step ends on a block.
            boolean jump = jumpAllowed
                    && MotionChecks.isJump(player, motion)
                    && (oldMotion <= 0.0 || MotionChecks.isJump(player, oldMotion)),
                    step = boxMoved
                            && BoxChecks.isStepping(player, from, motion, to.getY() - Math.floor(to.getY()), 0);

            if (upAllowed && !jump && !step && !bouncing) {
                return IrregularMovements.flagViolation(player, to, debugInfo, scenario + "-up",
                        "limit: " + climbUp + (sprinting ? ", sprinting" : ""), 3, 20);
            }
        } else if (motion < -(climbDown + MotionChecks.tolerance)
                && downAllowed
                && BlockChecks.isClimbable(from)) {
            return IrregularMovements.flagViolation(player, to, debugInfo, scenario + "-down",
                    "limit: " + climbDown, 3, 20);
        }
        return false;
    }
}
