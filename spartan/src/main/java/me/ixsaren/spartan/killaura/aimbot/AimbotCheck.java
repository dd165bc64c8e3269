/*
 * Flags a player who keeps aiming very precisely at nearby targets while moving vertically.
 * checkAimbot gates on the configured range, check eligibility and vertical movement, then scans
 * nearby entities and builds a streak per target in the combat CounterStore. When a streak
 * completes, an "aimbot" detection goes to OverallViolationCheck and a shared counter is bumped;
 * the second completed streak raises a Violation. Any non-matching sample shrinks that target's
 * streak instead.
 */
package me.ixsaren.spartan.killaura.aimbot;

import java.util.List;

import me.ixsaren.spartan.configuration.ChecksConfig;
import me.ixsaren.spartan.functionality.checks.CheckEligibility;
import me.ixsaren.spartan.functionality.combat.attack.AttackUtils;
import me.ixsaren.spartan.world.storage.CounterStore;
import me.ixsaren.spartan.utils.gameplay.BlockChecks;
import me.ixsaren.spartan.utils.gameplay.CombatUtils;
import me.ixsaren.spartan.utils.gameplay.EntityChecks;
import me.ixsaren.spartan.utils.math.MathUtils;
import me.ixsaren.spartan.killaura.analysis.OverallViolationCheck;
import me.ixsaren.spartan.world.violations.Violation;
import me.ixsaren.spartan.system.Enums;
import me.ixsaren.spartan.violation.ViolationTracker;
import me.ixsaren.spartan.world.state.PlayerData;
import me.ixsaren.spartan.world.state.Position;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class AimbotCheck {

    private static final Enums.HackType hackType = Enums.HackType.KillAura;
    private static final String hackId = Enums.getID(hackType);

    public static void checkAimbot(PlayerData player, Position position, CounterStore counters, double deltaY) {
        double rangeLimit = ChecksConfig.getDouble("KillAura.aimbot_max_distance");

        // A configured distance of zero or less disables the check; larger values are capped at 48
        // below.
        if (rangeLimit > 0.0) {
            rangeLimit = Math.min(rangeLimit, 48.0);

            // Vertical movement of at least 0.15 qualifies on its own; a smaller positive deltaY
            // qualifies only if EntityChecks.isApplicable passes and both block clearance checks
            // at the position succeed.
            if (player.canRunCheck(hackType, true)
                    && CheckEligibility.isEligible(player)
                    && (deltaY >= 0.15 || (EntityChecks.isApplicable(player)
                    && deltaY > 0.0
                    && BlockChecks.isClear(position, 1.0, 0, 1.0)
                    && BlockChecks.isClear(position, 1.0, 1.0, 1.0))
            )) {
                List<Entity> list = player.getNearbyEntities(rangeLimit, rangeLimit, rangeLimit);

                // More than five nearby entities skips the whole scan rather than checking a
                // subset.
                if (list.size() <= 5) {
                    for (Entity entity : list) {
                        if (CombatUtils.isValidTarget(player, null, entity)
                                && MathUtils.getDistance(position, entity.getLocation()) >= 1.5) {
                            // The per-target key appends the entity UUID, so each target keeps its
                            // own streak, while the shared key counts finished streaks across all
                            // targets.
                            String originalStorageKey = hackId + "=aimbot",
                                    storageKey = originalStorageKey + "=" + entity.getUniqueId();
                            double direction = CombatUtils.getDirection(player, entity),
                                    distance = CombatUtils.getDistance(player, entity),
                                    accuracy = CombatUtils.getAccuracy(player, entity);
                            // hackType is KillAura, so both flags read the same violation count: a
                            // player target plus any prior violation sets hackingWithAura, and two
                            // or fewer violations with an uncancelled attack sets expectingAura.
                            boolean hackingWithAura = entity instanceof Player
                                    && ViolationTracker.getViolations(player, hackType) > 0,
                                    expectingAura = ViolationTracker.getViolations(player, Enums.HackType.KillAura) <= 2
                                            && !AttackUtils.isCancelled(AttackUtils.getAttackResult(player, entity, 0));

                            // expectingAura wins the accuracy choice: a player target with one
                            // violation and an uncancelled attack needs direction ≤ 1.5, rounded
                            // distance ≤ 40, distance ≥ 4 and accuracy ≥ 0.999.
                            if (direction <= (hackingWithAura ? 1.5 : 1.0)
                                    && Math.round(distance) <= (hackingWithAura ? 40.0 : 20.0)
                                    && (!expectingAura || distance >= 4.0)
                                    && accuracy >= (expectingAura ? 0.999 : hackingWithAura ? 0.9 : 0.99)) {
                                // streakTarget is ceil(33 × 2/3) = 22 matching samples.
                                int warns = 33,
                                        streakTarget = MathUtils.ceilToInt(warns * 0.6666666666666666);

                                // Only the increase that returns exactly 22 counts; the per-target
                                // key is then removed so that target's streak restarts from zero.
                                if (counters.increase(CounterStore.CheckCategory.Combat, storageKey, warns) == streakTarget) {
                                    OverallViolationCheck.addDetection(player, "aimbot");
                                    counters.remove(storageKey);

                                    // Detection
                                    if (counters.increase(CounterStore.CheckCategory.Combat, originalStorageKey, (warns * 3)) >= 2) {
                                        // Two completed streaks, on the same or different targets,
                                        // clear the shared counter and raise the Violation.
                                        counters.remove(originalStorageKey);
                                        new Violation(player, hackType,
                                                "t: aimbot"
                                                        + ", d: " + direction
                                                        + ", r: " + distance
                                                        + ", a: " + accuracy
                                                        + ", e: " + entity.getType().toString().toLowerCase().replace("_", "-"));
                                    }
                                }
                            } else {
                                // Each miss takes 2 off that target's streak, so sporadic matches
                                // decay rather than accumulate.
                                counters.decrease(storageKey, 2);
                            }
                        }
                    }
                }
            }
        }
    }
}
