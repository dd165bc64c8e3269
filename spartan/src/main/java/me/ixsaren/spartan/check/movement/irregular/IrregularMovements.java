/*
 * Checks each player move for vertical and horizontal motion that does not fit expected jump, fall
 * or air patterns. checkMovement is called per move. It stores the move's destination per player,
 * then sorts the move into a scenario that sets which directions are allowed and which general
 * checks run. Scenario handlers run first; a true result from one ends the call. Every finding
 * goes through flagViolation, which counts repeats per type in the player's counters and reports a
 * severe Violation once a limit is reached. Conditions that are only briefly true are held for a
 * number of ticks through checkCooldown.
 */
package me.ixsaren.spartan.check.movement.irregular;

import java.util.UUID;
import java.util.WeakHashMap;

import me.ixsaren.spartan.server.state.ServerStatus;
import me.ixsaren.spartan.server.state.ExemptState;
import me.ixsaren.spartan.server.load.ServerLoad;
import me.ixsaren.spartan.configuration.ChecksConfig;
import me.ixsaren.spartan.configuration.ConfigCache;
import me.ixsaren.spartan.functionality.status.BuildingTracker;
import me.ixsaren.spartan.handlers.exemptions.PlayerBypass;
import me.ixsaren.spartan.functionality.status.PlayerStatus;
import me.ixsaren.spartan.configuration.Config;
import me.ixsaren.spartan.violation.ViolationTracker;
import me.ixsaren.spartan.utils.gameplay.BlockChecks;
import me.ixsaren.spartan.utils.gameplay.BoxChecks;
import me.ixsaren.spartan.utils.gameplay.EntityChecks;
import me.ixsaren.spartan.utils.gameplay.MotionChecks;
import me.ixsaren.spartan.utils.math.MathUtils;
import me.ixsaren.spartan.handlers.events.FlyingState;
import me.ixsaren.spartan.handlers.identifiers.BouncingChecks;
import me.ixsaren.spartan.handlers.identifiers.BuildingState;
import me.ixsaren.spartan.functionality.checks.CheckEligibility;
import me.ixsaren.spartan.handlers.identifiers.FlyChecks;
import me.ixsaren.spartan.handlers.identifiers.MovementCollision;
import me.ixsaren.spartan.handlers.identifiers.SwimChecks;
import me.ixsaren.spartan.handlers.identifiers.VehicleState;
import me.ixsaren.spartan.mechanics.states.WaterState;
import me.ixsaren.spartan.world.state.PlayerData;
import me.ixsaren.spartan.world.state.Position;
import me.ixsaren.spartan.world.storage.CounterStore;
import me.ixsaren.spartan.world.storage.TimedDataStore;
import me.ixsaren.spartan.world.storage.TimerStore;
import me.ixsaren.spartan.world.violations.Violation;
import me.ixsaren.spartan.functionality.NotificationUtil;
import me.ixsaren.spartan.system.Enums;
import me.ixsaren.spartan.system.TPS;

import org.bukkit.potion.PotionEffectType;

public class IrregularMovements {

    public static final Enums.HackType hackType = Enums.HackType.IrregularMovements;
    /**
     * Prefix for every key this check writes to the player's cooldown, counter and timer stores,
     * so its entries stay apart from other checks' keys.
     */
    static final String hackId = Enums.getID(hackType);
    /**
     * Read once when the class loads. flagViolation lowers the limit by one for players whose
     * violation count for this check is at or above this value.
     */
    static final int maxViolations = ConfigCache.getCheck(hackType).getMaxViolations();

    /**
     * Destination of each player's last checked move. When a player has no entry, the next
     * checkMovement call only stores its destination and returns without checking anything.
     */
    private static final WeakHashMap<UUID, Position> movementCache = new WeakHashMap<>(ConfigCache.getPlayerCapacity());

    // scenarios

    private static final String levitationScenario = "levitation";
    /**
     * Both scenario names also act as markers in flagViolation: a violation whose type contains
     * either one is never made visible.
     */
    private static final String waterElevatorScenario = "water-elevator";

    // advantages

    static final int flyingTicksThreshold = 20;

    // discretionaries

    private static final int ticksPerMinute = 1200;
    /**
     * Air ticks needed before air-based flags apply to a player who is not sprinting: 12.
     */
    private static final int groundedTicksThreshold = 6 * 2;
    /**
     * Air ticks needed when sprinting: 20. Also used for a non-sprinting player in an abstract or
     * damage scenario.
     */
    private static final int airTicksThreshold = 10 * 2;
    private static final double defaultHeightLimit = 20.0;
    private static final int sprintTicksThreshold = 6 * 2;

    /**
     * Dropping every entry makes each player's next move a first move, which is only recorded.
     */
    public static void clear() {
        movementCache.clear();
    }

    /**
     * After removal, the player's next checkMovement call only stores its destination.
     */
    public static void removePlayer(PlayerData player) {
        movementCache.remove(player.getUuid());
    }

    /**
     * Besides dropping the cached position, sets an ignore timer of 10 for this check in
     * ViolationTracker.
     */
    public static void resetPlayer(PlayerData player) {
        removePlayer(player);
        ViolationTracker.setIgnoreTimer(player, hackType, hackType.toString(), 10);
    }

    /**
     * motion and oldMotion are the current and previous values tested against jump and fall
     * patterns. box and oldBox are tested against block heights. The method stops at the first
     * flag or scenario handler that returns true. Only severe violations return true, so a
     * non-severe flag lets the remaining checks go on.
     */
    public static void checkMovement(PlayerData player, Position from, Position to, double motion, double oldMotion,
                                     double horizontal, double box, double oldBox, int airTicks) {
        // When the player is not checkable, the else branch at the end removes the cached
        // position. Checking then resumes with a fresh first move.
        if (isCheckable(player, from)) {
            double upLimit = 0.0, downLimit = 0.0;

            boolean abstractScenario = false, damaged = false, groundInteraction = false;
            int scenarioCheck = 0, groundCheck = 0, downCheck = 0, jumpCheck = 0, fallCheck = 0, horizontalCheck = 0;
            double upThreshold = 0.0, downThreshold = 0.0;

            boolean inCollision = MovementCollision.collides(player, from);
            // Liquid is tested at the feet block and at the block above it.
            boolean inLiquid = BlockChecks.isLiquid(from)
                    || BlockChecks.isLiquid(from.copy().add(0.0, 1.0, 0.0));
            boolean waterElevator = inLiquid && WaterState.isElevating(player);

            UUID uuid = player.getUuid();
            // The previous entry is read before the new destination is stored. This keeps the
            // cache current even when the method returns just below. The previous position is only
            // used later by GroundScenario.
            Position previous = movementCache.get(uuid);
            movementCache.put(uuid, to);

            if (previous == null) {
                return;
            }
            // Liquid or collision ends the check, except while a water elevator is active. That
            // case goes on to the scenario chain.
            if (!waterElevator) {
                if (inLiquid || inCollision) {
                    return;
                }
            }

            // conditionals

            boolean sprinting = player.isSprinting(),
                    levitating = Config.levitationSupported && EntityChecks.hasLevitation(player),
                    specialCase = PlayerStatus.isSpecialCase(player),
                    enoughAir = airTicks >= (sprinting ? airTicksThreshold : groundedTicksThreshold),
                    airCheckable = !player.isNearGround()
                            || (!player.isOnGround() && !inLiquid && !inCollision),
                    boxMoved = BoxChecks.isBlockHeight(box, true)
                            || BoxChecks.isBlockHeight(oldBox, true),
                    bouncing = BouncingChecks.isBouncing(player, from),
                    jumpEffect = player.hasPotionEffect(PotionEffectType.JUMP),
                    airAbilities = jumpEffect || EntityChecks.hasAirAbilities(player),
                    slowFalling = EntityChecks.hasSlowFalling(player),
                    abstractMovement = EntityChecks.isAbstractMovement(player),
                    heightExists = checkCooldown(player, boxMoved, "height-exists", 20),
                    halfHeightExists = checkCooldown(player, boxMoved, "height-exists=half", 10),
                    building = checkCooldown(player, BuildingTracker.isBuilding(player) || BuildingState.isBuilding(player), "building", 20),
                    badTps = checkCooldown(player, TPS.get() < 19.0, "bad-TPS", 10),
                    ignoreVertical = levitating || waterElevator || specialCase;

            // scenarios

            String scenario;
            // Each branch below sets a scenario name and four permissions. Nearly every branch
            // allows upward motion. ignoreVertical (levitation, water elevator or special case)
            // turns off down, jump and fall in most branches. The chain is ordered and the first
            // match wins. For example, a player who matches both the damage test and the
            // inside-blocks test is classed as damage/explosion.
            boolean upAllowed, downAllowed, jumpAllowed, fallAllowed;

            // Sets no check selectors, so scenarioCheck stays 0 and every general check may run,
            // as far as the permissions allow.
            if (abstractMovement
                    || EntityChecks.isExemptMovement(player)
                    || ExemptState.isActive(player)
                    || VehicleState.isActive(player)
                    || FlyingState.isActive(player)
                    || FlyChecks.isActive(player)) {
                abstractScenario = true;
                scenario = "abstract";
                upAllowed = true;
                downAllowed = !ignoreVertical;
                jumpAllowed = !ignoreVertical;
                fallAllowed = !ignoreVertical;
            } else if (CheckEligibility.isActive(player)
                    || PlayerStatus.isActive(player)) {
                // damaged and abstractScenario together make abnormal, which raises several limits
                // and skips some checks below.
                damaged = true;
                scenario = "damage/explosion";
                upAllowed = true;
                downAllowed = !ignoreVertical;
                jumpAllowed = !ignoreVertical;
                fallAllowed = !ignoreVertical;
            } else if (BlockChecks.isInsideBlock(from, true)
                    || BlockChecks.isInsideBlock(from.copy().add(0.0, 1.0, 0.0), true)) {
                scenario = "inside-blocks";
                upAllowed = true;
                downAllowed = !ignoreVertical;
                jumpAllowed = !ignoreVertical;
                fallAllowed = !ignoreVertical;
                scenarioCheck = 1;
                horizontalCheck = 1;
                groundCheck = 1;
                jumpCheck = 1;
                downCheck = 1;
                fallCheck = 1;
            } else if (BlockChecks.isWebFree(from, 0.298, 0.0, 0.298)
                    && BlockChecks.isWebFree(from, 0.298, 1.0, 0.298)
                    && BlockChecks.isWebFree(from, 0.298, -0.1, 0.298)
                    && BlockChecks.isWebFree(from, 0.298, player.getHeight() + 0.004, 0.298)) {
                // Climbable blocks are looked for at the feet, above, below, and at a point box
                // below the feet. scenarioCheck is set with no selectors, so only ClimbScenario
                // and the illegal-direction flags can run here.
                if (BlockChecks.isClimbable(from)
                        || BlockChecks.isClimbable(from.copy().add(0.0, 1.0, 0.0))
                        || BlockChecks.isClimbable(from.copy().add(0.0, -1.0, 0.0))
                        || BlockChecks.isClimbable(from.copy().add(0.0, -box, 0.0))) {
                    scenario = "climb";
                    upAllowed = true;
                    downAllowed = !ignoreVertical;
                    jumpAllowed = !ignoreVertical;
                    fallAllowed = !ignoreVertical;
                    scenarioCheck = 1;
                } else if (jumpEffect) {
                    scenario = "jump-effect";
                    upAllowed = true;
                    downAllowed = !ignoreVertical;
                    jumpAllowed = !ignoreVertical;
                    fallAllowed = !ignoreVertical;
                } else if (bouncing) {
                    // Only the horizontal, down and fall checks run after BouncingScenario. The
                    // upward, jump, ground and water checks all need groundCheck or jumpCheck.
                    scenario = "bouncing";
                    upAllowed = true;
                    downAllowed = !ignoreVertical;
                    jumpAllowed = !ignoreVertical;
                    fallAllowed = !ignoreVertical;
                    scenarioCheck = 1;
                    horizontalCheck = 1;
                    downCheck = 1;
                    fallCheck = 1;
                } else if (player.isInteracting()
                        || SwimChecks.isSwimming(player)
                        || EntityChecks.isNearInteractive(player)
                        || BlockChecks.isInteractive(player, from)
                        || BlockChecks.isInteractive(player, from.copy().add(0.0, 1.0, 0.0))) {
                    // groundInteraction keeps ground-up and every down and fall pattern check from
                    // flagging, even though their selectors are set.
                    groundInteraction = true;
                    scenario = "ground-interaction";
                    upAllowed = true;
                    downAllowed = !ignoreVertical;
                    jumpAllowed = !ignoreVertical;
                    fallAllowed = !ignoreVertical;
                    scenarioCheck = 1;
                    horizontalCheck = 1;
                    groundCheck = 1;
                    downCheck = 1;
                    fallCheck = 1;
                } else if (slowFalling) {
                    // slowFalling disables the slow-down and slow-fall checks. All other checks
                    // stay eligible.
                    scenario = "slow-falling";
                    upAllowed = true;
                    downAllowed = !ignoreVertical;
                    jumpAllowed = !ignoreVertical;
                    fallAllowed = !ignoreVertical;
                } else if (waterElevator) {
                    scenario = waterElevatorScenario;
                    upAllowed = true;
                    downAllowed = !levitating;
                    jumpAllowed = false;
                    fallAllowed = !levitating;
                } else if (levitating) {
                    // Only upward motion is allowed. LevitationScenario runs first, and any
                    // downward motion goes to illegal-down, or to illegal-fall when the motion
                    // itself matches a fall pattern.
                    scenario = levitationScenario;
                    upAllowed = true;
                    downAllowed = false;
                    jumpAllowed = false;
                    fallAllowed = false;
                    scenarioCheck = 1;
                } else {
                    // ignoreVertical can still be true here through specialCase alone, yet all
                    // four permissions are granted. This is the only scenario in which
                    // uncompleted-jump and WaterScenario run.
                    scenario = "neutral";
                    upAllowed = true;
                    downAllowed = true;
                    jumpAllowed = true;
                    fallAllowed = true;
                }
            } else {
                // upThreshold of 0.022 means upward motion up to 0.022 goes to the horizontal
                // branch and not the upward one. Upward motion above that is allowed only when
                // ignoreVertical is set.
                scenario = "cobweb";
                upAllowed = ignoreVertical;
                downAllowed = !ignoreVertical;
                jumpAllowed = false;
                fallAllowed = !ignoreVertical;
                scenarioCheck = 1;
                upThreshold = 0.022;
            }

            // abnormal covers only the abstract and damage scenarios.
            boolean abnormal = abstractScenario || damaged;

            if (waterElevator) {
                // illegal-down below flags only when motion is at or below the negation of this
                // value. With downLimit left at 0.0, any disallowed downward motion flags.
                downLimit = MotionChecks.fallMotion[0] * 6.0;
            }
            // Clearing groundCheck removes the selector-based route to the ground-up check and to
            // the ground and water scenarios.
            if (ignoreVertical) {
                groundCheck = 0;
            }

            // Example: a player who is not sprinting, is damaged and has 15 air ticks. enoughAir
            // starts true (15 ≥ 12) and becomes false here (15 < 20).
            if (enoughAir && !sprinting && abnormal) {
                enoughAir = airTicks >= airTicksThreshold;
            }

            // Example: upAllowed true and downAllowed false prints "up/down: 1/0", while both true
            // prints "1". Equal current and old values share one field.
            String debugInfo = "scenario: " + scenario
                    + ", up/down: " + ((upAllowed && downAllowed) ? 1 : ((!upAllowed && !downAllowed) ? 0 : ((upAllowed ? 1 : 0) + "/" + (downAllowed ? 1 : 0)))) // writes up a string to make debugging easier from reading a log file
                    + ", jump/fall: " + ((jumpAllowed && fallAllowed) ? 1 : ((!jumpAllowed && !fallAllowed) ? 0 : ((jumpAllowed ? 1 : 0) + "/" + (fallAllowed ? 1 : 0))))
                    + ((motion == oldMotion) ? (", motion/old-motion: " + motion)
                    : (", motion: " + motion + ", old-motion: " + oldMotion))
                    + ((box == oldBox) ? (", box/old-box: " + box)
                    : (", box: " + box + ", old-box: " + oldBox))
                    + ", air: " + airTicks
                    + ", horizontal: " + horizontal;

            // A true result from a handler ends the call. False continues into the general checks.
            // Ground-interaction sets scenarioCheck but has no case here, so it goes straight on.
            if (scenarioCheck == 1) {
                TimedDataStore timedData = player.getCooldowns();

                switch (scenario) {
                    case "inside-blocks": {
                        if (InsideBlocksScenario.run(player, from, to, boxMoved, debugInfo)) {
                            return;
                        }
                        break;
                    }
                    case "climb": {
                        if (ClimbScenario.run(player, from, to, motion, oldMotion, sprinting, boxMoved, upAllowed, downAllowed, jumpAllowed, bouncing, debugInfo, scenario)) {
                            return;
                        }
                        break;
                    }
                    case levitationScenario: {
                        if (LevitationScenario.run(player, from, to, motion, upAllowed, box, oldBox, debugInfo, scenario)) {
                            return;
                        }
                        break;
                    }
                    case "cobweb": {
                        if (CobwebScenario.run(player, from, to, timedData, motion, downAllowed, debugInfo, scenario)) {
                            return;
                        }
                        break;
                    }
                    case "bouncing": {
                        if (BouncingScenario.run(player, from, to, motion, oldMotion, box, boxMoved, airCheckable, enoughAir, halfHeightExists, upAllowed, downAllowed, airTicks, debugInfo, scenario)) {
                            return;
                        }
                        break;
                    }
                }
            }

            // upThreshold is above zero only for cobweb, and downThreshold stays 0.0. So motion of
            // exactly 0 (or small upward motion in cobweb) goes to the horizontal branch.
            if (motion > upThreshold) {
                boolean validMotion = MotionChecks.isJump(player, motion);

                if (upAllowed) {
                    // Upward checks apply only to motion that is not jump-shaped. Jump-shaped
                    // motion is handled by the jump checks further down.
                    if ((scenarioCheck == 0 || groundCheck == 1)
                            && !validMotion
                            && !ignoreVertical // disables in all occasions where player is vertically unpredictable
                            && ChecksConfig.getBoolean("IrregularMovements.check_upwards")) {

                        // Example: airTicks 0–19 gives 3, 20–39 gives 2, and 40 or more gives 1.
                        // With a limit of 1, flagViolation reports at once. The negative window
                        // turns off buffering.
                        int max = Math.max(3 - MathUtils.floor(airTicks / 20.0), 1);

                        // box-up covers upward motion equal to a block-height box value, either
                        // the current one or the old one.
                        if (boxMoved && (motion == box || motion == oldBox)) {
                            if (enoughAir
                                    && flagViolation(player, to, debugInfo, "box-up",
                                    null, max, -20)) {
                                return;
                            }
                        } else if (airCheckable && !airAbilities) {
                            if (enoughAir) {
                                if (flagViolation(player, to, debugInfo, "air-up",
                                        null, max, -20)) {
                                    return;
                                }
                            } else if (!abstractScenario
                                    && !damaged
                                    && !groundInteraction
                                    && !ServerLoad.isUnstable()
                                    && (!MotionChecks.isJump(player, oldMotion) // not a previous jump
                                    || Math.abs(oldMotion - MotionChecks.jumpMotion[0]) >= MotionChecks.tolerance)) {
                                if (flagViolationDefault(player, to, debugInfo, "ground-up",
                                        BoxChecks.isStepping(player, from, motion, box, airTicks) ? 12 :
                                                (!sprinting && horizontal < 0.287) ? 4 : 8)) {
                                    return;
                                }
                            }
                        }
                    }
                } else if (upLimit == 0.0 || motion >= upLimit) {
                    if (flagViolationDefault(player, to, debugInfo, "illegal-up",
                            (!abnormal) ? 3 : 6)) {
                        return;
                    }
                }

                if (validMotion) {
                    if (jumpAllowed) {
                        if ((scenarioCheck == 0 || jumpCheck == 1)
                                && ChecksConfig.getBoolean("IrregularMovements.check_jumping")
                                && !badTps) {
                            // For two jump-shaped motions in a row: a higher one flags
                            // greater-jump (skipped when abnormal), an equal one flags
                            // identical-jump, and a drop of more than jumpMotion[0] + 0.004 flags
                            // distant-jump.
                            if (MotionChecks.isJump(player, oldMotion)) {
                                if (motion > oldMotion) {
                                    if (!abnormal
                                            && flagViolation(player, to, debugInfo, "greater-jump",
                                            null, 1, 20)) {
                                        return;
                                    }
                                } else if (oldMotion == motion) {
                                    if (flagViolation(player, to, debugInfo, "identical-jump",
                                            null, 1, 20)) {
                                        return;
                                    }
                                } else if (!airAbilities) {
                                    if (oldMotion - motion >= MotionChecks.jumpMotion[0] + 0.004) {
                                        if (flagViolation(player, to, debugInfo, "distant-jump",
                                                null, 1, 20)) {
                                            return;
                                        }
                                    }
                                }
                            } else if (!airAbilities) {
                                // Previous motion was not a jump. Without a box move, a motion at
                                // jumpMotion[1] while not building flags unknown-jump. With a box
                                // move and enough air time, it flags air-jump.
                                if (!boxMoved) {
                                    if (!building
                                            && Math.abs(motion - MotionChecks.jumpMotion[1]) < MotionChecks.tolerance
                                            && flagViolation(player, to, debugInfo, "unknown-jump",
                                            null, 3, 20)) {
                                        return;
                                    }
                                } else if (enoughAir
                                        && flagViolation(player, to, debugInfo, "air-jump",
                                        null, 2, -20)) {
                                    return;
                                }
                            }

                            // spoof-jump flags at once (limit 1) for an on-ground, jump-shaped
                            // motion at least tolerance away from jumpMotion[1].
                            if (!boxMoved
                                    && player.isOnGround()
                                    && MotionChecks.isJump(player, motion)
                                    && Math.abs(motion - MotionChecks.jumpMotion[1]) >= MotionChecks.tolerance) {
                                if (flagViolationDefault(player, to, debugInfo, "spoof-jump",
                                        1)) {
                                    return;
                                }
                            } else if (scenario.equals("neutral")) { // exclude non-neutral scenarios from this check
                                // Needs zero jump ticks and a jump delay of at least 2000 from
                                // MotionChecks.
                                if (MotionChecks.getJumpTicks(player) == 0L
                                        && MotionChecks.getJumpDelay(player) >= 2000L
                                        && flagViolationDefault(player, to, debugInfo, "uncompleted-jump",
                                        3)) {
                                    return;
                                }
                            }
                        }
                    } else {
                        // Limit 3, or 6 when the scenario is abnormal or ignoreVertical is set.
                        if (flagViolationDefault(player, to, debugInfo, "illegal-jump",
                                (!abnormal && !ignoreVertical) ? 3 : 6)) {
                            return;
                        }
                    }
                }
            } else if (motion < downThreshold) {
                TimerStore timers = player.getTimers();
                boolean fallPattern = MotionChecks.isFall(motion) || MotionChecks.isFall(oldMotion);
                // Example: airTicks 9 gives the integer 9/3 = 3, so the threshold is fallMotion[1]
                // − 0.004 − 0.012. Fewer than 6 air ticks use the floor of 2. Motion at or below
                // −1.0 uses a fixed 0.0019.
                double slowThreshold = motion <= -1.0 ? 0.0019 : MotionChecks.fallMotion[1] - 0.004 - (0.004 * Math.max(airTicks / 3, 2));
                // Limit on the elapsed time between two occurrences of the same rounded motion,
                // used by the repeated-down and repeated-fall checks.
                long repeatedMs = 555L;

                // Down checks cover only motions where neither the current nor the old value is
                // fall-shaped. Fall-shaped motion is handled further down.
                if (downAllowed) {
                    if ((scenarioCheck == 0 || downCheck == 1)
                            && !fallPattern
                            && ChecksConfig.getBoolean("IrregularMovements.check_downwards")) {
                        if (enoughAir && airCheckable && !groundInteraction) {

                            if (motion >= -2.0) {
                                // The key holds the motion rounded to 12 places, so only the same
                                // value recurring counts. The timer is refreshed on each
                                // occurrence, so elapsed time is measured from the last one.
                                String key = hackId + "=down=" + MathUtils.round(motion, 12);
                                long delay = timers.getElapsed(key);
                                timers.update(key);

                                if (delay <= repeatedMs && airTicks >= 20) {
                                    if (flagViolation(player, to, debugInfo, "repeated-down", "ms: " + delay,
                                            2, 20)) {
                                        return;
                                    }
                                }
                            }

                            // motion above oldMotion means the descent slowed, which flags here
                            // only when no block is found below.
                            if (motion > oldMotion && !EntityChecks.hasBlock(player, from, 0.0, -1.0, 0.0)) {
                                if (!boxMoved) {
                                    if (flagViolation(player, to, debugInfo, "greater-down",
                                            null, 3, -20)) {
                                        return;
                                    }
                                }
                            } else if (oldMotion == motion) {
                                if (flagViolation(player, to, debugInfo, "identical-down",
                                        null, 3, -20)) {
                                    return;
                                }
                            } else {
                                // Example: old −0.1 and current −0.3 give 0.2. Above fallMotion[2]
                                // + 0.004 the speed-up is too large (distant-down); at or under
                                // slowThreshold it is too small (slow-down).
                                double difference = oldMotion - motion;

                                if (difference > MotionChecks.fallMotion[2] + 0.004) {
                                    if (flagViolation(player, to, debugInfo, "distant-down",
                                            null, 3, -20)) {
                                        return;
                                    }
                                } else if (!slowFalling && slowThreshold > 0.0 && difference <= slowThreshold) {
                                    if (flagViolation(player, to, debugInfo, "slow-down",
                                            "difference: " + difference + ", threshold: " + slowThreshold, 3, -20)) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                } else if (downLimit == 0.0 || motion <= -downLimit) {
                    if (flagViolationDefault(player, to, debugInfo, "illegal-down",
                            (!abnormal && !ignoreVertical && !jumpEffect) ? 3 : 6)) {
                        return;
                    }
                }

                // Mirrors the down checks with separate keys and limits. greater-fall uses a limit
                // of 5 when the box moved, whereas greater-down is skipped in that case.
                if (fallPattern) {
                    if (fallAllowed) {
                        if ((scenarioCheck == 0 || fallCheck == 1)
                                && ChecksConfig.getBoolean("IrregularMovements.check_falling")) {
                            if (enoughAir && airCheckable && !groundInteraction) {

                                if (motion >= -2.0) {
                                    String key = hackId + "=fall=" + MathUtils.round(motion, 12);
                                    long delay = timers.getElapsed(key);
                                    timers.update(key);

                                    if (delay <= repeatedMs && airTicks >= 20) {
                                        if (flagViolation(player, to, debugInfo, "repeated-fall", "ms: " + delay,
                                                2, 20)) {
                                            return;
                                        }
                                    }
                                }

                                if (motion > oldMotion
                                        && !EntityChecks.hasBlock(player, from, 0.0, -1.0, 0.0)) {
                                    if (flagViolation(player, to, debugInfo, "greater-fall",
                                            null, boxMoved ? 5 : 3, -20)) {
                                        return;
                                    }
                                } else if (oldMotion == motion) {
                                    if (flagViolation(player, to, debugInfo, "identical-fall",
                                            null, 2, -20)) {
                                        return;
                                    }
                                } else {
                                    double difference = oldMotion - motion;

                                    if (difference > MotionChecks.fallMotion[2] + 0.004) {
                                        if (flagViolation(player, to, debugInfo, "distant-fall",
                                                null, 2, -20)) {
                                            return;
                                        }
                                    } else if (!slowFalling && slowThreshold > 0.0 && difference <= slowThreshold) {
                                        if (flagViolation(player, to, debugInfo, "slow-fall",
                                                "difference: " + difference + ", threshold: " + slowThreshold, 3, -20)) {
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // fallPattern may come from oldMotion alone, so illegal-fall needs the
                        // current motion itself to be fall-shaped.
                        if (MotionChecks.isFall(motion)
                                && flagViolationDefault(player, to, debugInfo, "illegal-fall",
                                abnormal ? 6 : 3)) {
                            return;
                        }
                    }
                }
            } else {
                // Runs after at least 20 air ticks with no height cooldown, or after any air ticks
                // while not sprinting.
                if ((scenarioCheck == 0 || horizontalCheck == 1)
                        && airCheckable
                        && !ignoreVertical
                        && ChecksConfig.getBoolean("IrregularMovements.check_horizontal")
                        && ((!heightExists && airTicks >= 20) || (!sprinting && airTicks > 0))) {
                    if (flagViolation(player, to, debugInfo, "horizontal-motion", null,
                            ((airTicks <= 20
                                    && horizontal < 0.10) || ServerLoad.isUnstable()) ? 9 : Math.max((heightExists ? 5 : 3) - MathUtils.floor(airTicks / 20.0), 1),
                            -20)) {
                        return;
                    }
                }
            }

            // Runs only when the up or jump checks were eligible in this scenario. GroundScenario
            // also receives the previous cached position. WaterScenario is limited to the neutral
            // scenario without air abilities.
            if ((upAllowed && (scenarioCheck == 0 || groundCheck == 1))
                    || (jumpAllowed && (scenarioCheck == 0 || jumpCheck == 1))) {
                if (!abstractMovement
                        && GroundScenario.run(player, from, to, previous, motion, oldMotion, box, oldBox, airTicks, building, sprinting, boxMoved, airCheckable, enoughAir, airAbilities, badTps, abstractScenario, damaged, groundInteraction, debugInfo)) {
                    return;
                }
                if (scenario.equals("neutral")
                        && !airAbilities
                        && WaterScenario.run(player, from, to, player.getCooldowns(), player.getTimers(), motion, oldMotion, box, oldBox, debugInfo)) {
                    return;
                }
            }
        } else {
            movementCache.remove(player.getUuid());
        }
    }

    /**
     * Returns true while the condition holds and re-arms the entry for the given ticks each time.
     * After the condition turns false, the result stays true until the entry expires. For example,
     * one box move keeps heightExists true for 20 and halfHeightExists for 10, as separate keys.
     */
    static boolean checkCooldown(PlayerData player, boolean condition, String key, int ticks) {
        boolean result;
        TimedDataStore timedData = player.getCooldowns();

        if (condition) {
            result = true;
            timedData.add(hackId + "=" + key, ticks);
        } else {
            result = !timedData.isExpired(hackId + "=" + key);
        }
        return result;
    }

    // a negative window disables buffering
    static boolean flagViolation(PlayerData player, Position position, String debugInfo,
                                 String type, String extra,
                                 int limit, int window) {

        boolean flag, visible, severe, windowed;
        int count;

        // A limit of 1 or less reports a severe violation at once, with no window or count.
        if (limit > 1) {
            windowed = true;
            boolean buffer;

            if (window >= 0) {
                // Buffering needs a non-negative window, a player who is not sprinting, stable
                // load and an inactive ServerStatus, plus either a violation count at or above
                // maxViolations or a suspicious profile. It lowers the limit by one, so a limit of
                // 2 becomes 1 and reports at once.
                buffer = !player.isSprinting()
                        && !ServerLoad.isUnstable()
                        && !ServerStatus.isActive()
                        && (ViolationTracker.getViolations(player, hackType) >= maxViolations
                        || player.getProfile().isSuspicious());
                if (buffer) {
                    limit --;
                }
            } else {
                // A negative window gives its length as a positive value and turns buffering off.
                window = -window;
                buffer = false;
            }
            if (limit == 1) {
                count = 1;
                severe = true;
                flag = true;
            } else {
                CounterStore counters = player.getCounters();
                String key = hackId + "=" + type;
                String subKey = key + "=minute";
                // Counts hits of this type within the window. Reaching the limit is severe and
                // resets both this counter and the per-minute counter.
                count = counters.increment(key, window);
                severe = count >= limit;

                if (severe) {
                    flag = true;
                    counters.removeAll(new String[]{key, subKey});
                } else {
                    // Example: a window of 20 gives (1200 / 20) / 5 = 12. A limit of 3 then gives
                    // a rateLimit of 36. Thirty-six hits within a minute flag as non-severe even
                    // if no single window reached 3. The reported limit and window then become
                    // 36/1200.
                    double rate = (ticksPerMinute / (double) window) / 5.0;
                    int rateLimit = MathUtils.ceil(limit * rate);
                    int minuteCount = counters.increment(subKey, ticksPerMinute);
                    flag = minuteCount >= rateLimit;

                    if (flag) {
                        limit = rateLimit;
                        window = ticksPerMinute;
                        counters.removeAll(new String[]{key, subKey});
                    } else {
                        // A buffered player is flagged non-severe from the third hit inside the
                        // window.
                        flag = buffer && count > 2;
                    }
                }
            }
        } else {
            flag = true;
            severe = true;
            count = 0;
            windowed = false;
        }

        if (flag) {
            // Only severe findings are made visible, and only they carry the position. The
            // description reads like "slow-fall(3/20/2), extra: (...), scenario: ...". Returning
            // severe means callers stop only on severe findings.
            visible = severe && !type.contains(levitationScenario) && !type.contains(waterElevatorScenario);
            NotificationUtil.update(player, 5);
            new Violation(
                    player,
                    hackType,
                    "instance: " + type
                            + "(" + limit
                            + (windowed ? ("/" + window + "/" + count) : "") + ")"
                            + ((extra == null) ? ", " : (", extra: (" + extra + "), "))
                            + debugInfo,
                    severe ? position : null,
                    0, visible, 0.0, severe);
            return severe;
        }
        return false;
    }

    static boolean flagViolationDefault(PlayerData player, Position position, String debugInfo,
                                        String type, int limit) {
        // Standard form: a window of 20 ticks with buffering allowed and no extra text.
        return flagViolation(player, position, debugInfo, type, null, limit, 20);
    }

    private static boolean isCheckable(PlayerData player, Position position) {
        // All five conditions must pass. Otherwise checkMovement drops the player's cached
        // position.
        return player.canRunCheck(hackType, true)
                && !PlayerBypass.isBypassing(player, position)
                && !EntityChecks.isExempt(player, true)
                && !EntityChecks.isImmune(player)
                && !EntityChecks.isExemptMovement(player);
    }
}
