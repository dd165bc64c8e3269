package me.ixsaren.spartan.check.movement.irregular;

import me.ixsaren.spartan.functionality.status.PlayerStatus;
import me.ixsaren.spartan.utils.gameplay.BlockChecks;
import me.ixsaren.spartan.utils.gameplay.BoxChecks;
import me.ixsaren.spartan.utils.gameplay.MotionChecks;
import me.ixsaren.spartan.world.state.PlayerData;
import me.ixsaren.spartan.world.state.Position;

class GroundScenario {

    // Rising without a jump: walking up onto a block ends on the ground and is at most a step
    // high; a rise that looks like a step (block-height box) but leaves the player in the air is
    // no step.
    static boolean run(PlayerData player, Position from, Position to, Position previous,
                       double motion, double oldMotion, double box, double oldBox, int airTicks,
                       boolean building, boolean sprinting, boolean boxMoved, boolean airCheckable,
                       boolean enoughAir, boolean airAbilities, boolean badTps, boolean abstractScenario,
                       boolean damaged, boolean groundInteraction, String debugInfo) {
        if (motion <= 0.0
                || building || airAbilities || badTps || abstractScenario || damaged || groundInteraction
                // A move that does not start where the last checked one ended (a teleport) has no
                // ground to step from.
                || previous.distanceTo(from) > 0.01
                || MotionChecks.isJump(player, motion)
                || BlockChecks.isLiquid(from)
                || PlayerStatus.isSpecialCase(player)) {
            return false;
        }
        if (airTicks == 0) {
            if (motion > BoxChecks.stepHeight) {
                return IrregularMovements.flagViolation(player, to, debugInfo, "step-height",
                        "limit: " + BoxChecks.stepHeight + (sprinting ? ", sprinting" : ""), 2, 20);
            }
        } else if (!enoughAir
                && airCheckable
                && boxMoved
                && (motion == box || motion == oldBox)) {
            return IrregularMovements.flagViolation(player, to, debugInfo, "fake-step",
                    "old-motion: " + oldMotion, 3, 20);
        }
        return false;
    }
}
