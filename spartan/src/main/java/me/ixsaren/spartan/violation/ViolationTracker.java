package me.ixsaren.spartan.violation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.ixsaren.spartan.Register;
import me.ixsaren.spartan.api.PlayerViolationEvent;
import me.ixsaren.spartan.api.ViolationResetEvent;
import me.ixsaren.spartan.configuration.ConfigCache;
import me.ixsaren.spartan.configuration.Messages;
import me.ixsaren.spartan.configuration.Settings;
import me.ixsaren.spartan.features.analysis.ViolationReset;
import me.ixsaren.spartan.features.tracking.CheckLimits;
import me.ixsaren.spartan.features.tracking.FightStats;
import me.ixsaren.spartan.features.tracking.PlayerRegistry;
import me.ixsaren.spartan.features.tracking.ServerState;
import me.ixsaren.spartan.features.tracking.ViolationLogger;
import me.ixsaren.spartan.functionality.cache.ViolationCache;
import me.ixsaren.spartan.functionality.management.ExemptionManager;
import me.ixsaren.spartan.functionality.management.ViolationFilter;
import me.ixsaren.spartan.functionality.notifications.CheckNames;
import me.ixsaren.spartan.functionality.notifications.MessageLocalizer;
import me.ixsaren.spartan.functionality.notifications.chat.ClickableMessage;
import me.ixsaren.spartan.reports.ReportHandler;
import me.ixsaren.spartan.reports.ViolationStore;
import me.ixsaren.spartan.system.Enums;
import me.ixsaren.spartan.system.PlayerDataManager;
import me.ixsaren.spartan.system.SystemSettings;
import me.ixsaren.spartan.utils.gameplay.BoxChecks;
import me.ixsaren.spartan.utils.gameplay.EntityChecks;
import me.ixsaren.spartan.utils.gameplay.MotionChecks;
import me.ixsaren.spartan.utils.math.MathUtils;
import me.ixsaren.spartan.world.check.CheckConfig;
import me.ixsaren.spartan.world.check.ViolationEntry;
import me.ixsaren.spartan.world.state.PlayerData;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Manages all violation-related state for the anti-cheat detection pipeline.
 *
 * <p>Keeps per-player violation levels, violation histories, ignore timers and
 * exemptions, and resets violations on a periodic timer.
 *
 * <h3>Violation Lifecycle:</h3>
 * <ol>
 *   <li>A check engine detects a violation and calls {@link #flagViolation}.</li>
 *   <li>The {@code PlayerViolationEvent} event is fired for external plugins.</li>
 *   <li>The violation count is incremented and recorded in the violation history.</li>
 *   <li>The periodic reset timer clears accumulated violations on its interval.</li>
 *   <li>During reset, patterns in old violations may trigger exemption actions.</li>
 * </ol>
 */
public class ViolationTracker {

    /**
     * Minimum number of samples required before pattern analysis produces
     * a determination.
     */
    public static final int MIN_SAMPLE_SIZE = 10;

    /**
     * Absolute maximum violation level. Any call to {@link #setViolations}
     * that exceeds this threshold is capped to this value.
     *
     * @see #setViolations(PlayerData, Enums.HackType, CheckConfig, int, String, boolean)
     */
    public static final int MAX_VIOLATION_LEVEL = 100;

    /**
     * Tick interval between automatic violation resets while the server is lagging.
     *
     * @see #reset(boolean)
     */
    public static final int DEFAULT_RESET_TICKS = 1200;

    /**
     * Insertion order is kept, so getLabelWeights walks the labels from the lowest weight, 1.0, to
     * the highest, 8.0.
     */
    private static final LinkedHashMap<String, Double> certaintyWeights;

    static {
        certaintyWeights = new LinkedHashMap<>(5);
        certaintyWeights.put("irregular", 1.0);
        certaintyWeights.put("potential", 2.0);
        certaintyWeights.put("certain", 3.5);
        certaintyWeights.put("definite", 5.5);
        certaintyWeights.put("absolute", 8.0);
    }

    // Ticks left until the next automatic reset.
    private static int resetCountdown = 0;

    // Tick phase counter, cycling from 0 to MAX_PHASE.
    private static int phase = 0;
    private static final int MAX_PHASE = 2;

    public static double getLabelWeight(String label) {
        // Labels not in the table weigh 0.0.
        return certaintyWeights.getOrDefault(label, 0.0);
    }

    public static Set<Map.Entry<String, Double>> getLabelWeights() {
        // This is a live view of the table, not a copy.
        return certaintyWeights.entrySet();
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Violation Queries
    // ---------------------------------------------------------------------------------------------------------------

    // Per-player violation counts indexed by HackType.
    // UUID → (HackType → violation count).
    private static final HashMap<UUID, HashMap<Enums.HackType, Integer>> violationCounts = new HashMap<>(ConfigCache.getMaxPlayers());

    // Queued violation details, flagged again on every tick until the
    // punishment maximum is reached.
    private static final HashMap<UUID, HashMap<Enums.HackType, String>> pendingMessages = new HashMap<>(ConfigCache.getMaxPlayers());

    // Records the wall-clock timestamp (ms) of the last violation per player.
    private static final HashMap<UUID, Long> lastViolationTimes = new HashMap<>(ConfigCache.getMaxPlayers());

    // History of individual violations per player per HackType.
    // Type: UUID → (HackType → LinkedList of violation entries).
    // Recorded in {@link #setViolations} and analysed for patterns during resets.
    private static final HashMap<UUID, HashMap<Enums.HackType, LinkedList<ViolationEntry>>> violationHistories = new HashMap<>(ConfigCache.getMaxPlayers());

    // HackTypes a player is currently exempt from; checked by {@link #isExempt}.
    private static final HashMap<UUID, HashSet<Enums.HackType>> activeTypes = new HashMap<>(ConfigCache.getMaxPlayers());

    // HackTypes explicitly marked per player; queried by {@link #isExemptType}.
    private static final HashMap<UUID, HashSet<Enums.HackType>> exemptTypes = new HashMap<>(ConfigCache.getMaxPlayers());

    // Per-player per-HackType ignore timers (in server ticks).
    // While active, {@link #isExempt} returns true.
    private static final HashMap<UUID, HashMap<Enums.HackType, Integer>> ignoreTimers = new HashMap<>(ConfigCache.getMaxPlayers());

    // Ignore timers matched against the text of a violation's detail.
    private static final HashMap<UUID, HashMap<String, Integer>> labelIgnoreTimers = new HashMap<>(ConfigCache.getMaxPlayers());

    // The source of the latest ignore timer or exemption per player.
    private static final HashMap<UUID, String> violationSources = new HashMap<>(ConfigCache.getMaxPlayers());

    // Staff who have already received the unsafe violation level notice.
    private static final HashSet<UUID> notifiedPlayers = new HashSet<>(ConfigCache.getMaxPlayers());

    static {
        // The repeating task is scheduled only when the plugin is loaded. Otherwise no timer
        // counts down and no automatic reset happens.
        if (Register.isPluginLoaded()) {
            Bukkit.getScheduler().scheduleSyncRepeatingTask(Register.plugin, () -> {
                // Decided once per tick, before the work runs. The work runs on the Bukkit
                // scheduler's thread, the one that flags, clears and resets, since the maps here are
                // not synchronized.
                boolean resetDue = resetCountdown == 0;
                // Flag queued violations again until the punishment maximum is reached.
                for (Map.Entry<UUID, HashMap<Enums.HackType, String>> entry : pendingMessages.entrySet()) {
                    PlayerData playerData = PlayerDataManager.getPlayerData(entry.getKey());

                    // Players without loaded data are skipped.
                    if (playerData == null) {
                        continue;
                    }
                    Iterator<Enums.HackType> iterator = entry.getValue().keySet().iterator();

                    while (iterator.hasNext()) {
                        Enums.HackType hackType = iterator.next();

                        // Each tick re-flags a queued detail once. When the count reaches the
                        // punishment maximum, the detail is dropped through the iterator,
                        // which avoids a ConcurrentModificationException on the key set.
                        if (getViolations(playerData, hackType) < ConfigCache.getMaxPunishmentViolation(hackType)) {
                            flagViolation(playerData, hackType, ConfigCache.getCheck(hackType),
                                    entry.getValue().get(hackType));
                        } else {
                            iterator.remove();
                        }
                    }
                }

                // Count down the ignore timers.
                for (HashMap<Enums.HackType, Integer> timers : ignoreTimers.values()) {
                    for (Map.Entry<Enums.HackType, Integer> timer : timers.entrySet()) {
                        int value = timer.getValue();

                        // Timers stop at 0 and stay in the map. 0 counts as expired for
                        // isExempt and isIgnored, which both require a value above 0.
                        if (value > 0) {
                            timer.setValue(value - 1);
                        }
                    }
                }
                for (HashMap<String, Integer> timers : labelIgnoreTimers.values()) {
                    for (Map.Entry<String, Integer> timer : timers.entrySet()) {
                        int value = timer.getValue();

                        if (value > 0) {
                            timer.setValue(value - 1);
                        }
                    }
                }

                // The reset runs after re-flagging and timer countdown, so violations flagged
                // on this tick are cleared along with the rest.
                if (resetDue) {
                    // A lagging server resets every DEFAULT_RESET_TICKS (1200). Otherwise the
                    // configured seconds are clamped to 60..3600 and multiplied by 20 ticks
                    // per second: 300 seconds gives 6000 ticks, 10 gives 1200 and 5000 gives
                    // 72000.
                    resetCountdown = ServerState.isLagging() ? DEFAULT_RESET_TICKS
                            : Math.min(3600,
                            Math.max(60, Settings.getInteger("Important.violations_reset_seconds"))) * 20;
                    reset(false);
                } else {
                    resetCountdown--;
                }
                // Phase cycles 0, 1, 2, 0, so isFinalPhase, and with it canFlag, can only be
                // true on one tick in three.
                phase = phase < MAX_PHASE ? phase + 1 : 0;
            }, 0L, 0L);
        }
    }

    /**
     * Removes all in-memory violation state except the violation histories.
     */
    public static void clear() {
        // Emptying notifiedPlayers lets staff receive the unsafe-level notice again.
        violationCounts.clear();
        pendingMessages.clear();
        lastViolationTimes.clear();
        exemptTypes.clear();
        ignoreTimers.clear();
        labelIgnoreTimers.clear();
        violationSources.clear();
        activeTypes.clear();
        notifiedPlayers.clear();
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Bypass Checks
    // ---------------------------------------------------------------------------------------------------------------

    /**
     * Determines if the given player bypasses detection.
     *
     * <p>Bypass resolution order:
     * <ol>
     *   <li>Operators never bypass unless {@code op_bypass} is enabled.</li>
     *   <li>Plugin bypass permission ({@code bypass} permission node).</li>
     *   <li>Per-HackType bypass, if a HackType is given.</li>
     * </ol>
     *
     * @param player   the player to check
     * @param hackType the cheat type being evaluated, or null for general bypass check
     * @return true if the player should be excluded from the given cheat's detection
     */
    public static boolean isBypassing(Player player, Enums.HackType hackType) {
        // Operators are checked first: without op_bypass an operator never bypasses, even with the
        // bypass permission.
        if (player.isOp() && !Settings.getBoolean("op_bypass")) {
            return false;
        }

        return PermissionUtil.has(player, Enums.Permission.bypass)
                || (hackType != null && PermissionUtil.isBypassing(player, hackType));
    }

    /**
     * Determines if the player bypasses detection in general.
     *
     * <p>Equivalent to {@code isBypassing(player, null)}.
     *
     * @param player the player to check
     * @return true if the player is generally exempt from all detection
     */
    public static boolean isBypassing(Player player) {
        return isBypassing(player, null);
    }

    /**
     * Bypass check against a cached {@link PlayerData} instance.
     *
     * <p>If the underlying player entity is no longer online, returns false.
     *
     * @param playerData the cached player state
     * @param hackType   the cheat type to check, or null for general check
     * @return true if the player is currently bypassing for this cheat type
     */
    public static boolean isBypassing(PlayerData playerData, Enums.HackType hackType) {
        if (playerData.isOp() && !Settings.getBoolean("op_bypass")) {
            return false;
        }

        Player player = playerData.getPlayer();
        // Permission checks need an online Player, so a player whose entity is gone never
        // bypasses.
        return player != null
                && (PermissionUtil.has(player, Enums.Permission.bypass)
                || (hackType != null && PermissionUtil.isBypassing(player, hackType)));
    }

    /**
     * General bypass check against a cached {@link PlayerData} instance.
     *
     * @param playerData the cached player state
     * @return true if the player is generally exempt from all detection
     */
    public static boolean isBypassing(PlayerData playerData) {
        return isBypassing(playerData, null);
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Violation Utilities
    // ---------------------------------------------------------------------------------------------------------------

    /**
     * Returns milliseconds since the player's last violation for any cheat type.
     *
     * @param playerData     the player's data
     * @param defaultIfEmpty if true, returns Long.MAX_VALUE when no violation was recorded, else 0
     * @return milliseconds since last violation, or the default value
     */
    public static long getTimeSinceLastViolation(PlayerData playerData, boolean defaultIfEmpty) {
        Long time = lastViolationTimes.get(playerData.getUuid());

        if (time != null) {
            return System.currentTimeMillis() - time;
        } else {
            // Long.MAX_VALUE reads as never flagged. 0 reads as just flagged, which makes
            // canFlag's five-second test fail for players with no record.
            return defaultIfEmpty ? Long.MAX_VALUE : 0L;
        }
    }

    /**
     * Records the current timestamp as the time of this player's last violation.
     *
     * @param playerData the player's data
     */
    public static void recordViolationTime(PlayerData playerData) {
        lastViolationTimes.put(playerData.getUuid(), System.currentTimeMillis());
    }

    /**
     * Returns the player's violation ratio for a HackType, rounded to two decimals.
     *
     * @param playerData the player's data
     * @param hackType   the HackType to query
     * @return violations divided by the check's threshold
     */
    public static double getViolationRatio(PlayerData playerData, Enums.HackType hackType) {
        // Example: 6 violations against a threshold of 8 gives 0.75. A threshold of 0 gives an
        // infinite quotient, or NaN with 0 violations, before rounding.
        return MathUtils.round((double) getViolations(playerData, hackType) /
                ConfigCache.getCheck(hackType).getThreshold(), 2);
    }

    /**
     * Returns the violation ratio for a player UUID.
     *
     * @param uuid     the player's UUID
     * @param hackType the HackType to query
     * @return violations divided by the check's threshold
     */
    public static double getViolationRatio(UUID uuid, Enums.HackType hackType) {
        return MathUtils.round((double) getViolations(uuid, hackType) /
                ConfigCache.getCheck(hackType).getThreshold(), 2);
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Violation Counts
    //
    // Getter methods perform null-safe lookups and return 0 for missing entries.
    // ---------------------------------------------------------------------------------------------------------------

    /**
     * Direct violation count lookup by UUID + HackType.
     *
     * @param uuid     the player's UUID
     * @param hackType the HackType to query
     * @return current violation count (0 if no record exists)
     */
    public static int getViolations(UUID uuid, Enums.HackType hackType) {
        HashMap<Enums.HackType, Integer> details = violationCounts.get(uuid);
        // An unknown player and an unknown type both read as 0.
        return details == null ? 0 : details.getOrDefault(hackType, 0);
    }

    /**
     * Violation count lookup from a cached {@link PlayerData} instance.
     *
     * @param playerData the player's data
     * @param hackType   the HackType to query
     * @return current violation count
     */
    public static int getViolations(PlayerData playerData, Enums.HackType hackType) {
        return getViolations(playerData.getUuid(), hackType);
    }

    /**
     * Returns the sum of all violations across all HackTypes for this player.
     *
     * @param playerData the player's data
     * @return total violations across all HackTypes
     */
    public static int getTotalViolations(PlayerData playerData) {
        return getTotalViolations(playerData.getUuid());
    }

    /**
     * UUID-based total violation lookup.
     *
     * @param uuid the player's UUID
     * @return total violations across all HackTypes for this player
     */
    public static int getTotalViolations(UUID uuid) {
        int violations = 0;
        HashMap<Enums.HackType, Integer> details = violationCounts.get(uuid);

        if (details != null) {
            for (int value : details.values()) {
                violations += value;
            }
        }
        return violations;
    }

    /**
     * Sums all registered violations across all players and HackTypes.
     *
     * @return total violations across all players and all HackTypes
     */
    public static int getAllViolations() {
        int total = 0;
        if (violationCounts.size() > 0) {
            for (HashMap<Enums.HackType, Integer> details : violationCounts.values()) {
                for (int value : details.values()) {
                    total += value;
                }
            }
        }
        return total;
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Violation History
    // ---------------------------------------------------------------------------------------------------------------

    /**
     * Returns copies of the recorded violation histories, optionally filtered by player or HackType.
     *
     * @param uuid     if set, filter to only this player; null = all players merged
     * @param hackType if set, filter to only this HackType; null = all types
     * @return filtered histories structured as Map[HackType to LinkedList[ViolationEntry]]
     */
    private static HashMap<Enums.HackType, LinkedList<ViolationEntry>> getViolationHistories(UUID uuid, Enums.HackType hackType) {
        boolean allTypes = hackType == null;

        if (uuid == null) {
            // Entries from every player are merged per type into new lists. The merged order
            // follows HashMap iteration over players, so it is not chronological. The lists are
            // new, but the entries in them are shared.
            HashMap<Enums.HackType, LinkedList<ViolationEntry>> patterns = new HashMap<>(Enums.hackTypes().length);

            for (HashMap<Enums.HackType, LinkedList<ViolationEntry>> map : violationHistories.values()) {
                for (Map.Entry<Enums.HackType, LinkedList<ViolationEntry>> pattern : map.entrySet()) {
                    Enums.HackType patternType = pattern.getKey();

                    if (allTypes || patternType == hackType) {
                        LinkedList<ViolationEntry> results = patterns.get(patternType);

                        if (results == null) {
                            patterns.put(patternType, new LinkedList<>(pattern.getValue()));
                        } else {
                            results.addAll(pattern.getValue());
                        }
                    }
                }
            }
            return patterns;
        } else {
            HashMap<Enums.HackType, LinkedList<ViolationEntry>> map = violationHistories.get(uuid);

            if (map != null) {
                if (allTypes) {
                    HashMap<Enums.HackType, LinkedList<ViolationEntry>> list = new HashMap<>(map.size());

                    for (Map.Entry<Enums.HackType, LinkedList<ViolationEntry>> pattern : map.entrySet()) {
                        list.put(pattern.getKey(), new LinkedList<>(pattern.getValue()));
                    }
                    return list;
                } else {
                    LinkedList<ViolationEntry> list = map.get(hackType);

                    if (list != null) {
                        HashMap<Enums.HackType, LinkedList<ViolationEntry>> r = new HashMap<>(1);
                        r.put(hackType, new LinkedList<>(list));
                        return r;
                    }
                }
            }
            // An unknown player or type yields an empty map, never null.
            return new HashMap<>(0);
        }
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Count Modifications
    // ---------------------------------------------------------------------------------------------------------------

    /**
     * Sets a player's violation level to a specific value for a given HackType.
     *
     * <p>Count clamping:
     * <ul>
     *   <li>Values &gt; {@link #MAX_VIOLATION_LEVEL} are clamped to the maximum.</li>
     *   <li>Negative values are interpreted as a reset command where abs(value) = new count;
     *       ignore checks and history recording are skipped for them.</li>
     * </ul>
     *
     * <p>History recording:
     * <ul>
     *   <li>If the new value is strictly positive and below the maximum, a new
     *       entry is recorded in the player's violation history.</li>
     *   <li>If the player's profile is suspended, the player's history is
     *       dropped instead.</li>
     * </ul>
     *
     * @param playerData        the player's data
     * @param hackType          the HackType to modify
     * @param checkConfig       the configuration of the HackType's check
     * @param violations        new violation level (clamped to MAX_VIOLATION_LEVEL)
     * @param detail            violation detail, matched against ignore timers
     * @param preparePunishment forwarded to the violation logger
     * @return false if the violation was ignored
     */
    public static boolean setViolations(PlayerData playerData, Enums.HackType hackType,
                                        CheckConfig checkConfig, int violations, String detail, boolean preparePunishment) {
        // A negative value implies "reset to |value|" mode.
        boolean resetMode = violations < 0;
        // Ignore timers and bypass matching apply only to normal updates; reset mode always stores
        // its value.
        if (!resetMode) {
            // A null detail skips the ignore lookup, which would otherwise call contains on it.
            if (detail != null && isIgnored(playerData, hackType, detail)) {
                return false;
            }
        } else {
            // Example: -5 stores 5. Math.abs(Integer.MIN_VALUE) stays negative, and the clamp
            // below turns it into 0.
            violations = Math.abs(violations);
        }

        UUID uuid = playerData.getUuid();
        HashMap<Enums.HackType, Integer> details = violationCounts.get(uuid);

        if (details == null) {
            details = new HashMap<>(Enums.hackTypes().length);
            violationCounts.put(uuid, details);
        }

        // Upper-bound capping with an intermediate assignment.
        int count;
        // Example: 150 is stored as 100, and anything below 0 is stored as 0.
        if (violations > MAX_VIOLATION_LEVEL) {
            count = MAX_VIOLATION_LEVEL;
            details.put(hackType, count);
        } else {
            count = Math.max(violations, 0);
            details.put(hackType, count);
        }

        // Reset mode hands off to ViolationReset and skips history and logging. Punishments are
        // still updated below.
        if (resetMode) {
            ViolationReset.handle(playerData);
        } else {
            boolean ignored = playerData.getProfile().isExemptByStatistics();

            // History management.
            //
            // A new entry is appended only when:
            //   1. value > 0
            //   2. value < MAX
            // and the player's profile is not suspended.
            if (count > 0 && count < MAX_VIOLATION_LEVEL) {
                LinkedList<ViolationEntry> list;

                HashMap<Enums.HackType, LinkedList<ViolationEntry>> map = violationHistories.get(uuid);

                // A suspended player's first violation creates no history.
                if (map == null) {
                    if (!ignored) {
                        list = new LinkedList<>();
                        list.add(new ViolationEntry(count));

                        // The outer map is pre-allocated to Enums.hackTypes().length
                        // to avoid rehashing as new HackType keys are added.
                        map = new LinkedHashMap<>(Enums.hackTypes().length);
                        map.put(hackType, list);
                        violationHistories.put(uuid, map);
                    }
                } else if (ignored) {
                    // A suspended player loses the whole history, for every type, not only this
                    // one.
                    violationHistories.remove(uuid);
                } else {
                    list = map.get(hackType);

                    if (list == null) {
                        list = new LinkedList<>();
                        list.add(new ViolationEntry(count));

                        map.put(hackType, list);
                    } else {
                        list.add(new ViolationEntry(count));
                    }
                }
            }
            // Logged on every normal update, including counts of 0 or the maximum and suspended
            // players, none of which get a history entry.
            ViolationLogger.log(playerData, hackType, checkConfig, detail, true, preparePunishment);
        }
        // Receives the clamped count in both modes. getPlayer() may be null for an offline player.
        ConfigCache.updatePunishments(playerData.getPlayer(), playerData, hackType, checkConfig, count, resetMode);
        // True even when the stored count did not change.
        return true;
    }

    /**
     * True on one tick in three.
     */
    public static boolean isFinalPhase() {
        return phase == MAX_PHASE;
    }

    public static boolean canFlag(PlayerData playerData, CheckConfig checkConfig) {
        boolean all = checkConfig == null;

        // The phase test comes first, so on two ticks of three nothing else is evaluated. A null
        // checkConfig skips the per-check limit tests and passes a null HackType to the threshold
        // lookup. A player never flagged fails the five-second test, because the lookup returns 0
        // for them.
        return isFinalPhase()
                && (all || checkConfig.getViolationLimit() <=
                CheckConfig.DEFAULT_LIMIT)
                && !playerData.isRestricted()
                && playerData.getLatency() <= 250
                && PlayerRegistry.isReady()
                && !CheckNames.isExcluded(playerData)
                && getTimeSinceLastViolation(playerData, false) > 5_000L
                && (all || getViolations(playerData, checkConfig.getHackType()) < checkConfig.getViolationLimit())
                && getTotalViolations(playerData) < FightStats.getThreshold(
                playerData.getWorld().getName(),
                all ? null : checkConfig.getHackType())
                && EntityChecks.countNearby(playerData) <= 11
                && MotionChecks.getMotionFactor(playerData) < 0.68
                && isRedundantMovement(playerData)
                && !playerData.getProfile().isExemptByStatistics();
    }

    // Position difference of at most 0.5 that is either zero or matches one of the known movement cases.
    private static boolean isRedundantMovement(PlayerData playerData) {
        double posDiff = MotionChecks.getPositionDifference(playerData);
        // Any difference above 0.5 in absolute value fails before the other cases are consulted,
        // and 0.0 passes at once.
        return Math.abs(posDiff) <= 0.5 && (posDiff == 0.0
                || MotionChecks.matchesPrevious(playerData, posDiff)
                || MotionChecks.isCommon(posDiff)
                || BoxChecks.isValid(posDiff, true));
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Violation flagging
    // ---------------------------------------------------------------------------------------------------------------

    /**
     * Increments a violation level by 1 for a given player and HackType.
     *
     * <p>This method fires a PlayerViolationEvent before applying
     * the change, allowing external plugins to cancel the increment.
     * If the violation is prevented, the level stays the same.
     *
     * @param playerData  the player's data
     * @param hackType    the HackType triggered
     * @param checkConfig the configuration of the triggered HackType
     * @param detail      the violation detail
     * @return true if the violation was processed, false if cancelled or ignored
     */
    public static boolean flagViolation(PlayerData playerData, Enums.HackType hackType, CheckConfig checkConfig, String detail) {
        // A prevented violation is still reported but does not increase the level.
        boolean preventViolation = ViolationFilter.isPrevented(playerData, hackType, null);
        // A prevented violation keeps the current level (increment 0) but still goes through the
        // event and setViolations. The prevention flag is what is passed as setViolations'
        // preparePunishment argument.
        int increment = preventViolation ? 0 : 1;
        int value = getViolations(playerData, hackType) + increment;

        // In the alternative build no event is fired, so nothing can cancel the flag.
        if (!SystemSettings.alternativeBuild) {
            PlayerViolationEvent event = new PlayerViolationEvent(
                    playerData.getPlayer(), hackType, value, detail, preventViolation);
            // Listeners see the prospective level, before setViolations stores or clamps it.
            Register.manager.callEvent(event);

            if (event.isCancelled()) {
                return false;
            }
        }

        // An ignored violation returns false here, with no timestamp, no staff notice and no
        // report invalidation.
        if (setViolations(playerData, hackType, checkConfig, value, detail, preventViolation)) {
            ArrayList<PlayerData> players = PlayerRegistry.getPlayers();

            // A value of 0, a prevented flag at level 0, records no timestamp.
            if (value > 0) {
                recordViolationTime(playerData);

                // Equality fires the notice only on the flag that lands exactly on the world's
                // threshold. Since value is at most one above the stored count, a rising count
                // cannot step over it.
                if (value == FightStats.getThreshold(playerData.getWorld().getName(), hackType) && !players.isEmpty()) {
                    for (PlayerData staff : players) {
                        if (CheckNames.isExcluded(staff)) {
                            continue;
                        } else {
                            Player player = staff.getPlayer();
                            if (player != null && CheckNames.canReceive(player)
                                    && notifiedPlayers.add(staff.getUuid())) {
                                String message = MessageLocalizer.translate(
                                        "Several players may have reached unsafe violation levels."
                                                + " Click this message or execute the command '/spartan notifications' to view violation activity.");

                                // A missing translation sends nothing.
                                if (message != null) {
                                    ClickableMessage.send(player, message, "Verbose Notifications",
                                            "/" + (SystemSettings.alternativeBuild ? "abc" : "spartan") + " notifications", false);
                                }
                            }
                        }
                    }
                }
            }
            // Runs on every accepted flag, prevented ones included.
            ReportHandler.invalidate(playerData.getName());
            return true;
        }
        return false;
    }

    /**
     * Returns the source of the latest ignore timer or exemption for a player.
     *
     * @param uuid the player's UUID
     * @return source string, or "External" if none is recorded
     */
    public static String getViolationSource(UUID uuid) {
        return violationSources.getOrDefault(uuid, "External");
    }

    /**
     * PlayerData-based source string lookup (delegates to UUID version).
     *
     * @param playerData the player's data
     * @return ignore timer source label
     */
    public static String getViolationSource(PlayerData playerData) {
        return getViolationSource(playerData.getUuid());
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Timers & Exemptions
    //
    // Timers are counted down once per tick by the scheduled task.
    // ---------------------------------------------------------------------------------------------------------------

    /**
     * Sets an ignore timer for a specific HackType + player combination.
     *
     * <p>During the timer period, {@link #isExempt} returns true.
     * Nothing is set if the check is not active.
     *
     * @param uuid     the player's UUID
     * @param hackType the HackType to ignore
     * @param source   human-readable source of the ignore timer
     * @param timer    timer duration in ticks (clamped to 0..3600)
     */
    public static void setIgnoreTimer(UUID uuid, Enums.HackType hackType, String source, int timer) {
        // An inactive check stores no timer and leaves the recorded source unchanged.
        if (ConfigCache.getCheck(hackType).isActive(null)) {
            HashMap<Enums.HackType, Integer> details = ignoreTimers.get(uuid);

            if (details == null) {
                details = new HashMap<>(Enums.hackTypes().length);
                ignoreTimers.put(uuid, details);
            }
            Integer old = details.get(hackType);

            // The new timer only takes effect if it is at least as long as the old timer.
            if (old == null || timer >= old) {
                // The comparison above uses the unclamped value. An old 3600 and a new 5000 passes
                // and stores 3600. A negative timer is stored as 0 only when no timer existed,
                // since stored values are never below 0.
                int maximum = 3600, minimum = 0;

                if (timer > maximum) {
                    details.put(hackType, maximum);
                } else {
                    details.put(hackType, Math.max(timer, minimum));
                }
                // There is one source per player, shared by type timers, label timers and active
                // types. The latest one wins.
                violationSources.put(uuid, source);
            }
        }
    }

    /**
     * PlayerData convenience wrapper for setIgnoreTimer.
     *
     * @param playerData the player's data
     * @param hackType   the HackType to ignore
     * @param source     human-readable source
     * @param timer      timer duration in ticks
     */
    public static void setIgnoreTimer(PlayerData playerData, Enums.HackType hackType,
                                      String source, int timer) {
        setIgnoreTimer(playerData.getUuid(), hackType, source, timer);
    }

    // Sets a label-scoped ignore timer. While it is active, any violation whose
    // detail contains {@code checkLabel} is ignored.
    //
    // <p>If a new timer for the same (uuid, label) pair is shorter than the
    // existing timer, it is ignored.
    //
    // @param uuid        the player's UUID
    // @param checkLabel  the label string
    // @param source      human-readable source of the ignore timer
    // @param timer       timer duration in ticks (clamped to 0..3600)
    public static void setLabelIgnoreTimer(UUID uuid, String checkLabel, String source, int timer) {
        HashMap<String, Integer> details = labelIgnoreTimers.get(uuid);
        if (details == null) {
            // Sized for two labels per HackType.
            details = new HashMap<>(Enums.hackTypes().length * 2);
            labelIgnoreTimers.put(uuid, details);
        }
        Integer old = details.get(checkLabel);
        // Same rule as setIgnoreTimer: only an equal or longer timer replaces the old one,
        // compared before clamping. Unlike setIgnoreTimer, no check activity is required.
        if (old == null || timer >= old) {
            int maximum = 3600;
            if (timer > maximum) {
                details.put(checkLabel, maximum);
            } else {
                details.put(checkLabel, Math.max(timer, 0));
            }
            violationSources.put(uuid, source);
        }
    }

    /**
     * Adds a HackType to a player's active types, which {@link #isExempt} treats as exempt.
     *
     * <p>The source is only recorded when the player had no active types yet.
     *
     * @param uuid     the player's UUID
     * @param hackType the HackType to mark as active
     * @param source   human-readable source
     */
    public static void addActiveType(UUID uuid, Enums.HackType hackType, String source) {
        HashSet<Enums.HackType> details = activeTypes.get(uuid);

        if (details == null) {
            details = new HashSet<>();
            activeTypes.put(uuid, details);
            // The source is recorded only when the set is first created. removeActiveType leaves
            // empty sets behind, so adding again after a removal keeps the old source.
            violationSources.put(uuid, source);
        }
        details.add(hackType);
    }

    /**
     * Marks a HackType as explicitly exempt for the given player.
     *
     * @param uuid     the player's UUID
     * @param hackType the HackType to mark explicitly exempt
     */
    public static void addExemptType(UUID uuid, Enums.HackType hackType) {
        HashSet<Enums.HackType> details = exemptTypes.get(uuid);

        if (details == null) {
            details = new HashSet<>();
            exemptTypes.put(uuid, details);
        }
        details.add(hackType);
    }

    /**
     * Queues a violation detail to be flagged again on every tick.
     *
     * <p>Fires a PlayerViolationEvent before queuing.
     *
     * @param playerData the violating player's data
     * @param hackType   the HackType triggered
     * @param detail     the violation detail message
     * @return true if the message was queued, false if cancelled by an external event
     */
    public static boolean addPendingMessage(PlayerData playerData, Enums.HackType hackType, String detail) {
        if (!SystemSettings.alternativeBuild) {
            // The event reports the current count, not count + 1, since queuing does not change
            // it.
            PlayerViolationEvent event = new PlayerViolationEvent(
                    playerData.getPlayer(), hackType, getViolations(playerData, hackType), detail,
                    ViolationFilter.isPrevented(playerData, hackType, null));
            Register.manager.callEvent(event);

            if (event.isCancelled()) {
                return false;
            }
        }
        UUID uuid = playerData.getUuid();
        HashMap<Enums.HackType, String> details = pendingMessages.get(uuid);

        if (details == null) {
            details = new HashMap<>(Enums.hackTypes().length);
            pendingMessages.put(uuid, details);
        }
        // A newer detail for the same type replaces the queued one.
        details.put(hackType, detail);
        return true;
    }

    /**
     * Removes a HackType from a player's active types.
     *
     * <p>No-op if the HackType is not currently active.
     *
     * @param uuid     the player's UUID
     * @param hackType the HackType to deactivate
     */
    public static void removeActiveType(UUID uuid, Enums.HackType hackType) {
        HashSet<Enums.HackType> details = activeTypes.get(uuid);

        if (details != null && details.contains(hackType)) {
            // The emptied set stays in the map.
            details.remove(hackType);
        }
    }

    /**
     * Removes a HackType from a player's explicit exemption set.
     *
     * <p>No-op if the HackType is not currently in the exempt set.
     *
     * @param uuid     the player's UUID
     * @param hackType the HackType to remove
     */
    public static void removeExemptType(UUID uuid, Enums.HackType hackType) {
        HashSet<Enums.HackType> details = exemptTypes.get(uuid);

        if (details != null && details.contains(hackType)) {
            details.remove(hackType);
        }
    }

    /**
     * Determines if a player is exempt from a given HackType.
     *
     * <p>Exempt when:
     * <ol>
     *   <li>The check is not enabled for the player's world ({@link CheckConfig#isEnabled}).</li>
     *   <li>The HackType is among the player's active types.</li>
     *   <li>An ignore timer is running (set by {@link #setIgnoreTimer}).</li>
     * </ol>
     *
     * @param playerData the player's data
     * @param hackType   the HackType to check
     * @return true if the player is exempt for this HackType
     */
    public static boolean isExempt(PlayerData playerData, Enums.HackType hackType) {
        UUID uuid = playerData.getUuid();
        HashSet<Enums.HackType> types;
        HashMap<Enums.HackType, Integer> timers;
        Integer value;

        // 1. Check disabled for the player's world.
        return !ConfigCache.getCheck(hackType).isEnabled(
                playerData.getWorld().getName())
                // 2. Active exemption.
                || ((types = activeTypes.get(uuid)) != null && types.contains(hackType))
                // 3. Explicit ignore timer.
                || ((timers = ignoreTimers.get(uuid)) != null
                && (value = timers.get(hackType)) != null && value > 0);
    }

    /**
     * Checks if a HackType is explicitly marked exempt for the player.
     *
     * <p>Checks only the explicit-exempt set, unlike {@link #isExempt}.
     *
     * @param playerData the player's data
     * @param hackType   the HackType to check
     * @return true if explicitly exempt for this HackType
     */
    public static boolean isExemptType(PlayerData playerData, Enums.HackType hackType) {
        HashSet<Enums.HackType> types = exemptTypes.get(playerData.getUuid());
        return types != null && types.contains(hackType);
    }

    private static boolean isIgnored(PlayerData playerData, Enums.HackType hackType, String detail) {
        boolean result = false;

        HashMap<String, Integer> labelTimers = labelIgnoreTimers.get(playerData.getUuid());
        if (labelTimers != null) {
            for (Map.Entry<String, Integer> entry : labelTimers.entrySet()) {
                // A label matches any detail that contains it, so a short label covers every
                // longer detail that includes it. Only timers above 0 count.
                if (entry.getValue() > 0 && detail.contains(entry.getKey())) {
                    result = true;
                    break;
                }
            }
        }
        if (!result) {
            // CheckBypass is consulted only when no label timer matched.
            result = CheckBypass.matches(hackType, detail);
        }
        if (result) {
            // Marks the cancellation, so isInformationActive reads false while this cooldown
            // lasts.
            playerData.getCooldowns().add("information=cancelled", 1);
        }

        return result;
    }

    public static boolean isInformationActive(PlayerData playerData) {
        // Return true if the information is not ignored.
        return playerData.getCooldowns().isExpired("information=cancelled");
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Player Removal
    // ---------------------------------------------------------------------------------------------------------------

    /**
     * Removes the tracked state of a player.
     *
     * <ol>
     *   <li>Violation counts, timestamps and histories are cleared only if force=true OR
     *       the player has zero violations.</li>
     *   <li>All secondary maps (pending messages, ignore timers, sources, active types,
     *       exempt types) are always cleared.</li>
     * </ol>
     *
     * @param player the player to clear
     * @param force  if true, clear counts and history even with active violations
     */
    public static void clearPlayer(Player player, boolean force) {
        UUID uuid = player.getUniqueId();

        // Unless forced or empty, counts, timestamps and histories survive, so a player with
        // violations keeps them until the next reset.
        if (force || getTotalViolations(uuid) == 0) {
            violationCounts.remove(uuid);
            lastViolationTimes.remove(uuid);
            violationHistories.remove(uuid);
        }
        pendingMessages.remove(uuid);
        labelIgnoreTimers.remove(uuid);
        ignoreTimers.remove(uuid);
        violationSources.remove(uuid);
        activeTypes.remove(uuid);
        exemptTypes.remove(uuid);

        ReportHandler.invalidate(player.getName());
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Reset System
    //
    // Reset logic:
    //   1. Fire the ViolationResetEvent (external plugins may cancel or filter).
    //   2. Check ViolationResetEvent for ignored check list.
    //   3. Analyse histories for patterns, then remove counts and histories,
    //      keeping the ignored checks if any are listed.
    //   4. Clear the violation cache.
    //   5. Optionally notify players of the reset.
    // ---------------------------------------------------------------------------------------------------------------

    /**
     * Resets violation counts and histories for all players.
     *
     * <p>Two reset paths:
     * <ol>
     *   <li><b>Full reset:</b> histories are analysed for patterns, then
     *       {@code violationCounts} and {@code violationHistories} are cleared.</li>
     *   <li><b>Selective reset:</b> checks that are not in the event's ignore list
     *       are removed from the maps, and the remaining histories are analysed.</li>
     * </ol>
     *
     * @param notifyPlayer if true, sends the reset message to notified players
     */
    public static void reset(boolean notifyPlayer) {
        // The event is created even when it is not dispatched, since its ignored-check list
        // decides which path below runs.
        ViolationResetEvent event = new ViolationResetEvent();

        if (!SystemSettings.alternativeBuild) {
            Register.manager.callEvent(event);

            if (event.isCancelled()) {
                return;
            }
        }
        // Refreshed before any count or history is removed.
        ViolationStore.refresh();

        ArrayList<Enums.HackType> ignoredChecks = event.getIgnoredChecks();
        if (ignoredChecks.size() == 0) {
            if (violationHistories.size() > 0) {
                // Patterns are pooled and analysed before histories and counts are cleared,
                // because checkPatterns reads both. Moving the clears above this would leave
                // nothing to analyse.
                HashMap<Enums.HackType, LinkedList<ViolationEntry>> patterns
                        = getViolationHistories(null, null);
                for (UUID uuid : violationHistories.keySet()) {
                    checkPatterns(uuid, patterns);
                }
                // Cleared only after every player has been analysed.
                violationHistories.clear();
            }
            // Counts go last, because checkPatterns compares them with the check limits.
            violationCounts.clear();
        } else {
            // key=uuid, value=(HackType, count).
            if (violationCounts.size() > 0) {
                // In the selective path, types not listed by the event are removed before
                // analysis. Only the histories of the ignored checks survive to be analysed, and
                // emptied inner maps stay in place.
                for (Map.Entry<UUID, HashMap<Enums.HackType, Integer>> map : violationCounts.entrySet()) {
                    Iterator<Map.Entry<Enums.HackType, Integer>> it
                            = map.getValue().entrySet().iterator();

                    while (it.hasNext()) {
                        if (!ignoredChecks.contains(it.next().getKey())) {
                            it.remove();
                        }
                    }
                }
            }
            if (violationHistories.size() > 0) {
                for (Map.Entry<UUID, HashMap<Enums.HackType, LinkedList<ViolationEntry>>> map : violationHistories.entrySet()) {
                    Iterator<Map.Entry<Enums.HackType, LinkedList<ViolationEntry>>> it
                            = map.getValue().entrySet().iterator();

                    while (it.hasNext()) {
                        if (!ignoredChecks.contains(it.next().getKey())) {
                            it.remove();
                        }
                    }
                }
                HashMap<Enums.HackType, LinkedList<ViolationEntry>> patterns
                        = getViolationHistories(null, null);

                // Nothing is analysed when every remaining list is empty.
                if (patterns.size() > 0) {
                    for (UUID uuid : violationHistories.keySet()) {
                        checkPatterns(uuid, patterns);
                    }
                }
            }
        }
        // Runs on both paths.
        ViolationCache.clear();

        if (notifyPlayer) {
            for (Player player : CheckNames.getPlayers()) {
                player.sendMessage(Messages.get("violations_reset"));
            }
        }
    }

    // Compares a player's violation timings with those of all players; when most
    // of at least MIN_SAMPLE_SIZE samples lie within 3 seconds, an exemption is suggested.
    private static void checkPatterns(UUID uuid, HashMap<Enums.HackType, LinkedList<ViolationEntry>> patterns) {

        if (PlayerRegistry.hasPlayers(2)) {
            PlayerData playerData = PlayerDataManager.getPlayerData(uuid);

            // Players without loaded data or with a suspended profile are left unchanged.
            if (playerData != null && !playerData.getProfile().isExemptByStatistics()) {
                HashMap<Enums.HackType, LinkedList<ViolationEntry>> map = getViolationHistories(uuid, null);

                for (Map.Entry<Enums.HackType, LinkedList<ViolationEntry>> value : patterns.entrySet()) {
                    Enums.HackType hackType = value.getKey();

                    // Only types still under the world's limit are analysed. At or above it, the
                    // player's exemption is removed instead, once for each such type.
                    if (getViolations(uuid, hackType)
                            < CheckLimits.getLimit(
                            ConfigCache.getCheck(hackType),
                            playerData.getWorld().getName())) {
                        LinkedList<ViolationEntry> list = map.get(hackType);

                        if (list != null) {
                            boolean exempted = false;
                            int samples = 0, matches = 0, historyLength = list.size();
                            LinkedList<ViolationEntry> patternList = value.getValue();

                            // Each pooled entry's level L picks the player's own L-th recorded
                            // violation (index L - 1), and the two times are compared. Levels
                            // start at 1 because setViolations records only counts above 0, so the
                            // index is never negative.
                            for (ViolationEntry pattern : patternList) {
                                int level = pattern.getLevel();

                                // The pooled list is not sorted by level. An entry above the
                                // player's history length is skipped, and the scan goes on.
                                if (level > historyLength) {
                                    continue;
                                } else {
                                    // The pool also holds this player's own entries, so an entry
                                    // can be compared with itself at a difference of 0. The lower
                                    // bound of the window below keeps such pairs from counting as
                                    // matches.
                                    long ownTime = list.get(level - 1).getTime(), pooledTime = pattern.getTime();
                                    long timeDifference = Math.abs(ownTime - pooledTime);
                                    samples += 1;

                                    if (timeDifference > 0L && timeDifference <= 3000L) {
                                        matches += 1;
                                    }
                                }
                            }
                            // With fewer than MIN_SAMPLE_SIZE samples, neither suggest nor remove
                            // is called, so an existing exemption stays as it is.
                            if (samples >= MIN_SAMPLE_SIZE) {
                                // Example: 12 samples with 7 inside the window gives 7 / 12 ≈
                                // 0.58, above 0.5, so an exemption is suggested. 6 of 12 is
                                // exactly 0.5 and leads to removal instead.
                                if (MathUtils.simplify(matches / (double) samples) > 0.5) {
                                    exempted = ExemptionManager.suggest(uuid, playerData, hackType, true);
                                } else {
                                    ExemptionManager.remove(uuid);
                                }
                            }
                            // A successful suggestion ends the scan over the remaining types for
                            // this player.
                            if (exempted) {
                                // Exemption was applied; do not continue checking other types.
                                break;
                            }
                        }
                    } else {
                        ExemptionManager.remove(uuid);
                    }
                }
            }
        }
    }

    // Makes the next tick perform a reset.
    public static void resetCountdown() {
        // The next tick sees 0, resets, and runs its work on the Bukkit scheduler's thread.
        resetCountdown = 0;
    }
}
