package me.ixsaren.spartan.check.movement.irregular;

import me.ixsaren.spartan.utils.gameplay.BoxChecks;
import me.ixsaren.spartan.utils.gameplay.MotionChecks;
import me.ixsaren.spartan.world.state.PlayerData;
import me.ixsaren.spartan.world.state.Position;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

class LevitationScenario {

    // Levitation moves the vertical speed a fifth of the way towards 0.05 per level each tick,
    // and drag keeps 0.98 of the result.
    private static final double levelSpeed = 0.05, approach = 0.2, drag = 0.98;

    static boolean run(PlayerData player, Position from, Position to, double motion, boolean upAllowed,
                       double box, double oldBox, String debugInfo, String scenario) {
        PotionEffect effect = player.getPlayer().getPotionEffect(PotionEffectType.LEVITATION);
        String key = IrregularMovements.hackId + "=" + scenario;
        double last = player.getDecimals().get(key, 0.0);
        player.getDecimals().set(key, motion);

        if (effect == null || !upAllowed || motion <= 0.0) {
            return false;
        }
        double speed = levelSpeed * (effect.getAmplifier() + 1),
                // A faster rise, such as a jump, slows down towards the levitation speed.
                limit = Math.max(speed, (last + (speed - last) * approach) * drag) + MotionChecks.tolerance;
        boolean step = BoxChecks.isBlockHeight(box, true) && (motion == box || motion == oldBox);

        if (motion > limit && !step && !MotionChecks.isJump(player, motion)) {
            return IrregularMovements.flagViolation(player, to, debugInfo, scenario + "-up",
                    "limit: " + limit, 3, 20);
        }
        return false;
    }
}
