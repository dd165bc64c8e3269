package me.ixsaren.spartan.utils.gameplay;

import me.ixsaren.spartan.listeners.MovementListener;
import me.ixsaren.spartan.world.state.PlayerData;
import me.ixsaren.spartan.world.state.Position;
import me.ixsaren.spartan.world.storage.DecimalStore;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

// Vanilla vertical physics: each tick the vertical speed v becomes (v - 0.08) * 0.98.
public class MotionChecks {

    private static final double gravity = 0.08, drag = 0.98, jumpStart = 0.42, jumpBoost = 0.1;
    // Motions closer than this to a vanilla value count as that value.
    public static final double tolerance = 0.0019;
    // Speeds below this are zeroed by the client.
    private static final double negligible = 0.003;
    // Horizontal distance per tick of a player sprinting on the ground.
    private static final double sprintSpeed = 0.2806;
    // Ten seconds of falling reach 3.85 of the 3.92 blocks per tick a fall tends to.
    private static final int fallTicks = 200;

    // The rising speeds of a jump: 0.42, 0.3332, 0.248136, 0.16477328, 0.08307781, 0.00301625.
    public static final double[] jumpMotion = rising(jumpStart);
    // How much faster a fall from rest gets on each tick: 0.08 * 0.98 = 0.0784 on the first, then
    // 0.98 times the one before, since (v - 0.08) * 0.98 - v = -(0.02 * v + 0.0784).
    public static final double[] fallMotion = new double[fallTicks];

    static {
        fallMotion[0] = gravity * drag;

        for (int i = 1; i < fallTicks; i++) {
            fallMotion[i] = fallMotion[i - 1] * drag;
        }
    }

    private static double[] rising(double start) {
        int ticks = 0;

        for (double v = start; v > 0.0; v = (v - gravity) * drag) {
            ticks++;
        }
        double[] speeds = new double[ticks];
        speeds[0] = start;

        for (int i = 1; i < ticks; i++) {
            speeds[i] = (speeds[i - 1] - gravity) * drag;
        }
        return speeds;
    }

    private static boolean matches(double[] speeds, double motion) {
        for (double speed : speeds) {
            if (Math.abs(motion - speed) < tolerance) {
                return true;
            }
        }
        return false;
    }

    // A speed reached on some tick after the given one, gravity alone acting.
    private static boolean follows(double velocity, double motion) {
        for (int i = 0; i < fallTicks && velocity >= motion - tolerance; i++) {
            velocity = (velocity - gravity) * drag;

            if (Math.abs(motion - velocity) < tolerance) {
                return true;
            }
        }
        return false;
    }

    // A rising speed of a jump, of a higher jump too while the player has jump boost.
    public static boolean isJump(PlayerData playerData, double motion) {
        if (motion <= 0.0) {
            return false;
        }
        if (matches(jumpMotion, motion)) {
            return true;
        }
        PotionEffect boost = playerData.getPlayer().getPotionEffect(PotionEffectType.JUMP);
        return boost != null && matches(rising(jumpStart + jumpBoost * (boost.getAmplifier() + 1)), motion);
    }

    // A falling speed of a fall from rest or of the end of a jump.
    public static boolean isFall(double motion) {
        return motion < 0.0
                && (follows(0.0, motion) || follows(jumpMotion[jumpMotion.length - 1], motion));
    }

    // A vertical difference that plain jumping or falling produces.
    public static boolean isCommon(double difference) {
        return matches(jumpMotion, difference) || isFall(difference);
    }

    public static boolean isNegligible(double motion) {
        return Math.abs(motion) < negligible;
    }

    // The last vertical difference repeats the one before it.
    public static boolean matchesPrevious(PlayerData playerData, double difference) {
        return Math.abs(playerData.getDecimals().get(MovementListener.oldMotionKey, 0.0) - difference) < 1.0E-9;
    }

    // The vertical difference of the last move.
    public static double getPositionDifference(PlayerData playerData) {
        return playerData.getDecimals().get(MovementListener.motionKey, 0.0);
    }

    // The last move's horizontal distance against a sprint on the ground: walking is about 0.77.
    public static double getMotionFactor(PlayerData playerData) {
        return playerData.getDecimals().get(MovementListener.horizontalKey, 0.0) / sprintSpeed;
    }

    // Horizontal distance moved since the start of the current tick.
    public static double getHorizontalMotion(PlayerData playerData) {
        DecimalStore decimals = playerData.getDecimals();
        return Math.hypot(
                decimals.get(MovementListener.lastKey + "-x", 0.0) - decimals.get(MovementListener.tickKey + "-x", 0.0),
                decimals.get(MovementListener.lastKey + "-z", 0.0) - decimals.get(MovementListener.tickKey + "-z", 0.0));
    }

    // Vertical distance moved since the start of the current tick.
    public static double getVerticalMotion(PlayerData playerData) {
        DecimalStore decimals = playerData.getDecimals();
        return decimals.get(MovementListener.lastKey + "-y", 0.0) - decimals.get(MovementListener.tickKey + "-y", 0.0);
    }

    // With tick, where the player stood when the current tick began; else where the last move
    // ended. Null before the first move.
    public static Position getLastLocation(PlayerData playerData, boolean tick) {
        return MovementListener.load(playerData, tick ? MovementListener.tickKey : MovementListener.lastKey);
    }

    // Ticks since the current jump left the ground, 0 when not jumping.
    public static int getJumpTicks(PlayerData playerData) {
        return (int) playerData.getDecimals().get(MovementListener.jumpKey, 0.0);
    }

    // Milliseconds since the last jump began, Long.MAX_VALUE before the first.
    public static long getJumpDelay(PlayerData playerData) {
        return playerData.getTimers().getElapsed(MovementListener.jumpKey);
    }
}
