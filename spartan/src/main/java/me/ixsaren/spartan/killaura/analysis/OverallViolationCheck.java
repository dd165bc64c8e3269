/*
 * Aggregates named KillAura detections per player and periodically turns their total into a
 * heuristic violation. addDetection writes into each PlayerData buffer under the KillAura id, and
 * getViolationTotal reads the current sum without clearing it. A repeating task counts the shared
 * ticksLeft down from 600; on reaching zero it resets the countdown, then sums, clears and reports
 * every player's buffered detections. Turning the option off resets the countdown so a later
 * re-enable starts a full window.
 */
package me.ixsaren.spartan.killaura.analysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.ixsaren.spartan.Register;
import me.ixsaren.spartan.configuration.ChecksConfig;
import me.ixsaren.spartan.features.tracking.PlayerRegistry;
import me.ixsaren.spartan.world.violations.Violation;
import me.ixsaren.spartan.utils.gameplay.CombatUtils;
import me.ixsaren.spartan.utils.math.MathUtils;
import me.ixsaren.spartan.system.Enums;
import me.ixsaren.spartan.system.PlayerDataManager;
import me.ixsaren.spartan.system.Scheduler;
import me.ixsaren.spartan.world.state.PlayerData;

import org.bukkit.Bukkit;

public class OverallViolationCheck {

    private static final Enums.HackType hackType = Enums.HackType.KillAura;
    private static final String hackId = Enums.getID(hackType);
    public static final int VIOLATION_LIMIT = 50;
    private static final int RESET_TICKS = 600;
    /**
     * Shared countdown, changed only inside the repeating task below.
     */
    private static int ticksLeft = RESET_TICKS;

    static {
        // The task is scheduled once, during class initialisation, and only when the plugin is
        // loaded.
        if (Register.isPluginLoaded()) {
            // Counts down on every run and evaluates the collected detections once it reaches zero
            Bukkit.getScheduler().scheduleSyncRepeatingTask(Register.plugin, () -> Scheduler.run(PlayerDataManager.executor, () -> {
                if (ChecksConfig.getBoolean("KillAura.check_overall")) {
                    // Starting from 600 takes 600 decrementing runs; the 601st run evaluates and
                    // restarts the window.
                    if (ticksLeft == 0) {
                        ticksLeft = RESET_TICKS;
                        ArrayList<PlayerData> players = PlayerRegistry.getPlayers();

                        if (players.size() > 0) {
                            for (PlayerData playerData : players) {
                                if (playerData != null) {
                                    HashMap<String, Integer> map = playerData.getBuffer().getCounts(hackId);

                                    if (map.size() > 0) {
                                        // The buffer is cleared on every evaluation, whether or
                                        // not the limit is reached, so each window judges only its
                                        // own detections.
                                        playerData.getBuffer().remove(hackId);
                                        // Strict mode lowers the limit to roundToInt(50 × 0.8) =
                                        // 40.
                                        int violations = 0, violationLimit = CombatUtils.isStrict()
                                                ? MathUtils.roundToInt(VIOLATION_LIMIT * 0.8)
                                                : VIOLATION_LIMIT;
                                        String
                                                separator = ", ",
                                                buffer = "";

                                        for (Map.Entry<String, Integer> entry : map.entrySet()) {
                                            violations += entry.getValue();
                                            buffer += entry.getKey() + separator;
                                        }
                                        // map is non-empty here, so at least one separator was
                                        // appended and trimming it cannot underflow.
                                        buffer = buffer.substring(0, buffer.length() - separator.length());

                                        if (violations >= violationLimit) {
                                            new Violation(playerData, hackType,
                                                    "t: heuristic-overall"
                                                            + ", violations: " + violations
                                                            + ", limit: " + violationLimit
                                                            + ", detections: [" + buffer + "]", true);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        ticksLeft--;
                    }
                } else if (ticksLeft != RESET_TICKS) {
                    // Resetting while disabled means re-enabling starts a full 600-step window
                    // rather than a partial one.
                    ticksLeft = RESET_TICKS;
                }
            }), 0L, 0L);
        }
    }

    /**
     * Records one more occurrence of description in the player's KillAura buffer.
     */
    public static void addDetection(PlayerData playerData, String description) {
        playerData.getBuffer().add(hackId, description);
    }

    /**
     * Returns 0 when no detections are buffered; unlike the periodic evaluation, the buffer is
     * left intact.
     */
    public static int getViolationTotal(PlayerData playerData) {
        HashMap<String, Integer> hashMap = playerData.getBuffer().getCounts(hackId);
        int total = 0;

        for (Map.Entry<String, Integer> entry : hashMap.entrySet()) {
            total += entry.getValue();
        }
        return total;
    }

}
