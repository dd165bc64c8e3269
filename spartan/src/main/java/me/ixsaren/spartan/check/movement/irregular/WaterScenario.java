package me.ixsaren.spartan.check.movement.irregular;

import me.ixsaren.spartan.utils.gameplay.BlockChecks;
import me.ixsaren.spartan.utils.gameplay.EntityChecks;
import me.ixsaren.spartan.utils.gameplay.MotionChecks;
import me.ixsaren.spartan.world.state.PlayerData;
import me.ixsaren.spartan.world.state.Position;
import me.ixsaren.spartan.world.storage.TimedDataStore;
import me.ixsaren.spartan.world.storage.TimerStore;

class WaterScenario {

    // Walking on water: the feet just above liquid with nothing solid under them, keeping the
    // height (or one vertical speed) from move to move instead of sinking.
    static boolean run(PlayerData player, Position from, Position to, TimedDataStore cooldowns, TimerStore timers,
                       double motion, double oldMotion, double box, double oldBox, String debugInfo) {
        String key = IrregularMovements.hackId + "=water-surface";
        boolean surface = !BlockChecks.isLiquid(to)
                && BlockChecks.isLiquid(to.copy().add(0.0, -0.01, 0.0))
                && !EntityChecks.hasBlock(player, to, 0.0, -0.01, 0.0);

        if (!surface) {
            return false;
        }
        // Only a stay on the surface from one move to the next counts; its time goes in the
        // violation.
        boolean stayed = !cooldowns.isExpired(key);
        cooldowns.add(key, 2);

        if (!stayed) {
            timers.update(key);
            return false;
        }
        if (MotionChecks.isNegligible(motion) || motion == oldMotion) {
            return IrregularMovements.flagViolation(player, to, debugInfo, "water-surface",
                    "ms: " + timers.getElapsed(key) + ", box: " + box + ", old-box: " + oldBox, 5, 20);
        }
        return false;
    }
}
