/*
 * Flags players whose movement updates arrive too fast or carry more motion than the caller's
 * totals allow. Each accepted update to check reads the interval since the previous one and adds
 * the surplus motion to per-player stores under hackId-prefixed keys. When the dataKey cooldown
 * expires, the accumulated window is judged and then reset. A separate branch handles bursts of
 * fast updates that cover a large distance. The static lastLocations map holds each player's
 * rollback point; removeData or a failed canCheck drops it, and the next call starts a clean
 * window.
 */
package me.ixsaren.spartan.packetcheck;

import java.util.HashMap;
import java.util.UUID;

import me.ixsaren.spartan.configuration.ChecksConfig;
import me.ixsaren.spartan.configuration.ConfigCache;
import me.ixsaren.spartan.functionality.NotificationUtil;
import me.ixsaren.spartan.handlers.exemptions.CheckTolerance;
import me.ixsaren.spartan.handlers.exemptions.PlayerBypass;
import me.ixsaren.spartan.violation.ViolationTracker;
import me.ixsaren.spartan.mechanics.actions.Cancellations;
import me.ixsaren.spartan.mechanics.actions.SafeLocations;
import me.ixsaren.spartan.mechanics.states.MovementState;
import me.ixsaren.spartan.mechanics.states.VelocityState;
import me.ixsaren.spartan.mechanics.states.WaterState;
import me.ixsaren.spartan.system.Enums;
import me.ixsaren.spartan.utils.math.MathUtils;
import me.ixsaren.spartan.utils.gameplay.BlockChecks;
import me.ixsaren.spartan.utils.gameplay.EntityChecks;
import me.ixsaren.spartan.utils.gameplay.MotionChecks;
import me.ixsaren.spartan.world.violations.Violation;
import me.ixsaren.spartan.world.state.BlockSnapshot;
import me.ixsaren.spartan.world.state.PlayerData;
import me.ixsaren.spartan.world.state.Position;
import me.ixsaren.spartan.world.storage.CounterStore;
import me.ixsaren.spartan.world.storage.DecimalStore;
import me.ixsaren.spartan.world.storage.TimedDataStore;
import me.ixsaren.spartan.world.storage.TimerStore;

public class MorePacketsCheck {

    public static final Enums.HackType hackType = Enums.HackType.MorePackets;
    private static final String hackId = Enums.getID(hackType);
    /**
     * Read once when the class loads, so later changes to the configured limit do not affect this
     * static value.
     */
    private static final int packetLimit = ConfigCache.getCheck(hackType).getViolationLimit();
    /**
     * Intervals shorter than this count toward the instant-movement counter. It is also the base
     * of that counter's threshold.
     */
    private static final int checkDelay = 10;

    /**
     * Only the map entry is removed here. The keyed store values are cleared by check on the next
     * call, because lastLocation will then be null.
     */
    public static void removeData(PlayerData data) {
        lastLocations.remove(data.getUuid());
    }

    public static void clear() {
        lastLocations.clear();
    }

    /*
     * Locations
     */

    private static final HashMap<UUID, Position> lastLocations = new HashMap<>(ConfigCache.getPlayerCapacity());

    /*
     * Integers
     */

    private static final int packetThreshold = 20, sampleSize = 3;

    /*
     * Strings
     */

    private static final String
            dataKey = hackId + "=data",
            motionXzKey = hackId + "=motion-xz",
            motionYKey = hackId + "=motion-y",
            lastTickKey = hackId + "=last-tick",
            refreshLocationKey = hackId + "=refresh-location",
            instantMotionKey = hackId + "=instant-motion";

    /**
     * Sets an ignore timer of 5 for this hack type whenever the block type counts as sensitive.
     * Other blocks change nothing.
     */
    public static void ignoreSensitiveBlock(PlayerData data, BlockSnapshot block) {
        if (BlockChecks.isSensitive(block.getType())) {
            ViolationTracker.setIgnoreTimer(data, hackType, hackType.toString(), 5);
        }
    }

    /**
     * Callers pass the motion they already account for in totalHorizontal and totalVertical. Only
     * the surplus beyond these totals is accumulated and judged.
     */
    public static void check(PlayerData data, Position location, double totalHorizontal, double totalVertical) {
        if (canCheck(data, location)) {
            TimerStore timerStore = data.getTimers();
            CounterStore counterStore = data.getCounters();
            TimedDataStore timedDataStore = data.getCooldowns();
            DecimalStore decimalStore = data.getDecimals();
            // The elapsed time is read before update resets the timer, so tick is the interval
            // between this call and the previous one.
            long tick = timerStore.getElapsed(dataKey);
            timerStore.update(dataKey);

            UUID uuid = data.getUuid();
            Position lastLocation = lastLocations.get(uuid);

            // The first sighting seeds the rollback location and wipes every window key. This
            // keeps values left from an earlier session out of the first window.
            if (lastLocation == null) {
                lastLocations.put(uuid, location);

                counterStore.remove(dataKey);
                timerStore.remove(dataKey);
                timedDataStore.removeAll(new String[]{
                        dataKey,
                        refreshLocationKey
                });
                decimalStore.removeAll(new String[]{
                        motionXzKey,
                        motionYKey,
                        lastTickKey
                });
            } else {
                if (timerStore.isValid(tick)) {

                    /*
                     * Variables
                     */

                    double realHorizontal = MotionChecks.getHorizontalMotion(data) - totalHorizontal;
                    // The measured motion minus the caller's total. A positive value means the
                    // player moved further than the totals explain.
                    double realVertical = MotionChecks.getVerticalMotion(data) - totalVertical;
                    // Counts the calls in the current window, including this one. It is cleared at
                    // each window reset.
                    int globalTicks = counterStore.increase(dataKey, 1);

                    /*
                     * Instant movements
                     */

                    if (ChecksConfig.getBoolean("MorePackets.check_instant_movements")) {
                        // Each call arriving under checkDelay raises the first counter. That
                        // counter is only cleared when an instant violation fires, so fast calls
                        // add up across windows. The threshold is checkDelay plus the converted
                        // tolerance, capped at 20.
                        if (tick < checkDelay) {
                            double tolerance = CheckTolerance.get(data, hackType);

                            if (counterStore.increase(instantMotionKey + "=first", 1) >= Math.min(checkDelay + MathUtils.toInt(tolerance), 20)) {
                                Position teleport = MotionChecks.getLastLocation(data, true);

                                if (teleport != null) {
                                    double overall = location.distanceTo(teleport);
                                    // With tolerance 0 the limit is 1.5 blocks, and with tolerance
                                    // 4 it is 1.5 + 2 = 3.5. The bonus is capped at 16/3, so the
                                    // limit never exceeds about 6.83.
                                    double distanceLimit = 1.5 + Math.min(tolerance * 0.5, 16.0 / 3);
                                    boolean instantMovement = overall >= distanceLimit;

                                    // A second long jump is needed before anything is reported.
                                    // Both counters are then cleared, so the next report needs a
                                    // fresh run of fast calls.
                                    if (instantMovement && counterStore.increase(instantMotionKey + "=second", 1) >= 2) {
                                        counterStore.removeAll(new String[]{
                                                instantMotionKey + "=first",
                                                instantMotionKey + "=second"
                                        });

                                        // The move is punished outright when it covers at least
                                        // three times the limit, for example 4.5 blocks when the
                                        // limit is 1.5. It is also punished when the profile is
                                        // suspicious or the stored violations reach packetLimit.
                                        boolean hasPunishReason = overall >= distanceLimit * 3,
                                                punish = hasPunishReason
                                                        || data.getProfile().isSuspicious()
                                                        || ViolationTracker.getViolations(uuid, hackType) >= packetLimit;

                                        Position safeLocation = SafeLocations.get(data, true);

                                        // The safe location is used unless the movement went past it
                                        if (overall <= location.distanceTo(safeLocation)) {
                                            teleport = safeLocation;
                                        }

                                        // Notification is only sent for punished instant
                                        // movements. Unpunished ones still create a Violation, but
                                        // with no teleport target and 0.
                                        if (punish) {
                                            NotificationUtil.send(data);
                                        }

                                        new Violation(
                                                data,
                                                hackType,
                                                "type: instant, overall: " + overall + ", last-tick: " + tick,
                                                punish ? teleport : null,
                                                punish ? 10 : 0
                                        );
                                    }
                                }
                            }
                        }
                    }

                    /*
                     * Check
                     */

                    if (timedDataStore.isExpired(dataKey)) {
                        // The window expects packetThreshold * sampleSize = 60 calls, so
                        // extraTicks is the overflow. For example, globalTicks 64 gives 64 + 1 -
                        // 60 = 5, the smallest value that passes the check below.
                        int extraTicks = globalTicks + 1 - (packetThreshold * sampleSize),
                                extraPackets = EntityChecks.getPacketCount(data);

                        // Each sum adds the current call's value, which is not yet stored.
                        // tickAverage divides by the fixed 60, not by the real call count. For
                        // example, a summed interval of 2900 plus a tick of 50 gives 49.17, which
                        // is at most 50.
                        double extraHorizontal = decimalStore.get(motionXzKey, 0.0) + realHorizontal,
                                extraVertical = decimalStore.get(motionYKey, 0.0) + realVertical,
                                tickAverage = (decimalStore.get(lastTickKey, 0.0) + tick) / (packetThreshold * sampleSize);

                        // With a tolerance below 1 the tick average is compared rounded
                        boolean suspicious = false,
                                movements = (CheckTolerance.get(data, hackType) < 1.0 ? Math.round(tickAverage) : tickAverage) <= 50.0
                                        && extraTicks >= 5;

                        // Both a low average interval and at least 5 surplus calls are required
                        // before the motion surplus is examined.
                        if (movements) {
                            // manyTicks means at least 20 surplus calls, which is globalTicks of
                            // 79 or more. manyPackets needs 10 packets, since 20 / 2 uses integer
                            // division.
                            boolean manyTicks = extraTicks >= packetThreshold,
                                    manyPackets = extraPackets >= (packetThreshold / 2),
                                    punish = manyPackets
                                            || manyTicks
                                            || data.getProfile().isSuspicious()
                                            || ViolationTracker.getViolations(uuid, hackType) >= packetLimit;

                            String information = ", total-horizontal: " + totalHorizontal
                                    + ", total-vertical: " + totalVertical + ", extra-ticks: " + extraTicks
                                    + ", extra-packets: " + extraPackets + ", tick-average: " + tickAverage;

                            /*
                             * Horizontal
                             */

                            if (extraHorizontal >= 1.0 && (manyPackets || manyTicks || extraPackets >= 2)) {
                                // An unpunished case is escalated once the horizontal surplus
                                // reaches 3.0: the move is cancelled and the Violation carries the
                                // rollback target. Below that, only a notification and a
                                // zero-weight Violation are produced.
                                if (punish) {
                                    Cancellations.cancel(data, hackType);
                                } else if (extraHorizontal >= 3.0) {
                                    Cancellations.cancel(data, hackType);
                                    punish = true;
                                }

                                NotificationUtil.send(data);

                                new Violation(
                                        data,
                                        hackType,
                                        "type: horizontal" + information,
                                        punish ? lastLocation : null,
                                        punish ? 10 : 0
                                );
                                // Marking the window suspicious keeps lastLocation as the rollback
                                // target instead of advancing it to the flagged position.
                                suspicious = true;

                                /*
                                 * Vertical
                                 */

                            } else if (extraVertical >= 0.5 && (manyPackets || extraPackets > 0)) {
                                // This branch is only reached when the horizontal test failed, so
                                // each window reports at most one type. Escalation happens at a
                                // vertical surplus of 1.5.
                                if (punish) {
                                    Cancellations.cancel(data, hackType);
                                } else if (extraVertical >= 1.5) {
                                    Cancellations.cancel(data, hackType);
                                    punish = true;
                                }

                                NotificationUtil.send(data);

                                new Violation(
                                        data,
                                        hackType,
                                        "type: vertical" + information,
                                        punish ? lastLocation : null,
                                        punish ? 10 : 0
                                );
                                suspicious = true;
                            }
                        }

                        /*
                         * Location refresh
                         */

                        if (!suspicious && timedDataStore.isExpired(refreshLocationKey)) {
                            // The rollback point only advances after a clean window whose refresh
                            // cooldown has also run out.
                            lastLocations.put(uuid, location);
                        } else {
                            // Any other outcome re-arms the refresh cooldown for 60 + 10 = 70.
                            // This holds the rollback point through at least the next full window.
                            timedDataStore.add(refreshLocationKey, (packetThreshold * sampleSize) + (packetThreshold / 2));
                        }

                        /*
                         * Reset values
                         */

                        timedDataStore.add(dataKey, packetThreshold * sampleSize);

                        // The counter and sums are cleared together with re-arming the 60-unit
                        // cooldown, so each window is judged on its own data.
                        counterStore.remove(dataKey);

                        decimalStore.removeAll(new String[]{
                                motionXzKey,
                                motionYKey,
                                lastTickKey
                        });
                    } else {

                        /*
                         * Add values
                         */

                        decimalStore.set(motionXzKey, decimalStore.get(motionXzKey, 0.0) + realHorizontal);

                        // These are the same intervals whose sum becomes tickAverage when the
                        // window closes.
                        decimalStore.set(lastTickKey, decimalStore.get(lastTickKey, 0.0) + tick);

                        // Horizontal surplus is always summed. Vertical surplus is only summed
                        // when the caller's vertical total is not negligible.
                        if (!MotionChecks.isNegligible(totalVertical)) {
                            decimalStore.set(motionYKey, decimalStore.get(motionYKey, 0.0) + realVertical);
                        }
                    }
                }
            }
        } else {
            // Dropping the location makes the next checked call take the first-sighting path and
            // clear all window state.
            removeData(data);
        }
    }

    /**
     * The check is skipped while the player is exempt, lacks permission to run it, or is bypassing
     * at this location. It is also skipped while the water, movement or velocity state is active.
     */
    private static boolean canCheck(PlayerData data, Position location) {
        return !data.isExempt()
                && data.canRunCheck(hackType, true)
                && !PlayerBypass.isBypassing(data, location)
                && !WaterState.isActive(data)
                && !MovementState.isActive(data)
                && !VelocityState.isActive(data);
    }

}
