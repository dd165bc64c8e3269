/*
 * Holds what the anti-cheat remembers about one player by name: a record per hack type, a record
 * per check name, a violation log and a player log. Each constructor builds the same fresh set of
 * records and differs only in where the name, UUID, player handle and bypass status come from. The
 * UUID, offline player and head are resolved on first use. getRecordsAboveThreshold judges
 * suspicion from rates and reports, and handleViolations reuses a positive result for a minute.
 * isExemptByStatistics builds on that to decide whether the player is treated as legitimate and
 * skipped by all checks.
 */
package me.ixsaren.spartan.playerdata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.UUID;

import me.ixsaren.spartan.compatibility.plugins.VersionUtil;
import me.ixsaren.spartan.configuration.Config;
import me.ixsaren.spartan.features.tracking.FightStats;
import me.ixsaren.spartan.features.tracking.PlayerRegistry;
import me.ixsaren.spartan.functionality.management.ExemptionManager;
import me.ixsaren.spartan.functionality.logging.ConsoleLogger;
import me.ixsaren.spartan.functionality.notifications.CheckNames;
import me.ixsaren.spartan.violation.CheckBypass;
import me.ixsaren.spartan.violation.PermissionUtil;
import me.ixsaren.spartan.violation.ViolationTracker;
import me.ixsaren.spartan.system.Enums;
import me.ixsaren.spartan.system.PlayerDataManager;
import me.ixsaren.spartan.system.Scheduler;
import me.ixsaren.spartan.utils.inventory.HeadUtil;
import me.ixsaren.spartan.world.state.PlayerData;
import me.ixsaren.ultimatestatistics.api.UltimateStatisticsAPI;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerProfile {

    /**
     * Fixed at construction, so a later change in bypass status does not reach this profile.
     */
    private final boolean bypassed;
    private final String playerName;
    private final HackRecord[] hackRecords;
    private final CheckRecord[] checkRecords;
    private final ViolationLog violations;
    private final PlayerLog log;
    private boolean exempt;
    /**
     * Time in milliseconds until which a positive result from handleViolations is reused without a
     * new scan.
     */
    private long exemptUntil;
    /**
     * Null until isExemptByStatistics first computes it, then kept for the life of the profile.
     */
    private Boolean hasHighStats;
    private UUID uuid;
    private ItemStack head;
    private OfflinePlayer offlinePlayer;

    /**
     * Nameless profile: hasNoName reports true for it, and it is never bypassed.
     */
    public PlayerProfile() {
        Enums.HackType[] hackTypes = Enums.hackTypes();
        ArrayList<HackRecord> hackLogs = new ArrayList<>(hackTypes.length);

        for (Enums.HackType hackType : hackTypes) {
            hackLogs.add(new HackRecord(hackType));
        }

        ArrayList<CheckRecord> checkLogs = new ArrayList<>(CheckNames.names.length);

        for (String check : CheckNames.names) {
            checkLogs.add(new CheckRecord(check));
        }

        this.uuid = null;
        this.playerName = null;
        this.hackRecords = hackLogs.toArray(new HackRecord[0]);
        this.checkRecords = checkLogs.toArray(new CheckRecord[0]);
        this.violations = new ViolationLog();
        this.log = new PlayerLog("");
        this.exempt = false;
        this.exemptUntil = 0;
        this.hasHighStats = null;
        this.head = null;
        this.offlinePlayer = null;
        this.bypassed = false;
    }

    /**
     * Bypass status is read only if a player by that name is online at construction; otherwise the
     * profile is never bypassed.
     */
    public PlayerProfile(String name) {
        Enums.HackType[] hackTypes = Enums.hackTypes();
        ArrayList<HackRecord> hackLogs = new ArrayList<>(hackTypes.length);

        for (Enums.HackType hackType : hackTypes) {
            hackLogs.add(new HackRecord(hackType));
        }

        ArrayList<CheckRecord> checkLogs = new ArrayList<>(CheckNames.names.length);

        for (String check : CheckNames.names) {
            checkLogs.add(new CheckRecord(check));
        }
        Player player = Bukkit.getPlayer(name);
        if (player != null && player.isOnline()) {
            bypassed = PlayerDataManager.isBypassing(player);
        } else {
            bypassed = false;
        }
        this.uuid = null;
        this.playerName = name;
        this.hackRecords = hackLogs.toArray(new HackRecord[0]);
        this.checkRecords = checkLogs.toArray(new CheckRecord[0]);
        this.violations = new ViolationLog();
        this.log = new PlayerLog(name);
        this.exempt = false;
        this.exemptUntil = 0;
        this.hasHighStats = null;
        this.head = null;
        this.offlinePlayer = null;
    }

    /**
     * Takes the UUID, name and handle straight from the live player, so no later lookup by name is
     * needed.
     */
    public PlayerProfile(Player player) {
        Enums.HackType[] hackTypes = Enums.hackTypes();
        ArrayList<HackRecord> hackLogs = new ArrayList<>(hackTypes.length);

        for (Enums.HackType hackType : hackTypes) {
            hackLogs.add(new HackRecord(hackType));
        }

        ArrayList<CheckRecord> checkLogs = new ArrayList<>(CheckNames.names.length);

        for (String check : CheckNames.names) {
            checkLogs.add(new CheckRecord(check));
        }

        this.uuid = player.getUniqueId();
        this.playerName = player.getName();
        this.offlinePlayer = player;
        this.hackRecords = hackLogs.toArray(new HackRecord[0]);
        this.checkRecords = checkLogs.toArray(new CheckRecord[0]);
        this.violations = new ViolationLog();
        this.log = new PlayerLog(this.playerName);
        this.exempt = false;
        this.exemptUntil = 0;
        this.hasHighStats = null;
        this.head = null;
        bypassed = PlayerDataManager.isBypassing(player);
    }

    /**
     * Here bypass status comes from ViolationTracker rather than PlayerDataManager.
     */
    public PlayerProfile(PlayerData playerData) {
        Enums.HackType[] hackTypes = Enums.hackTypes();
        ArrayList<HackRecord> hackLogs = new ArrayList<>(hackTypes.length);

        for (Enums.HackType hackType : hackTypes) {
            hackLogs.add(new HackRecord(hackType));
        }

        ArrayList<CheckRecord> checkLogs = new ArrayList<>(CheckNames.names.length);

        for (String check : CheckNames.names) {
            checkLogs.add(new CheckRecord(check));
        }

        this.uuid = playerData.getUuid();
        this.playerName = playerData.getName();
        this.offlinePlayer = playerData.getPlayer();
        this.hackRecords = hackLogs.toArray(new HackRecord[0]);
        this.checkRecords = checkLogs.toArray(new CheckRecord[0]);
        this.violations = new ViolationLog();
        this.log = new PlayerLog(this.playerName);
        this.exempt = false;
        this.exemptUntil = 0;
        this.hasHighStats = null;
        this.head = null;
        bypassed = ViolationTracker.isBypassing(playerData);
    }

    public boolean hasNoName() {
        return playerName == null;
    }

    /**
     * Resolved once through the offline player and then kept.
     */
    public UUID getUUID() {
        if (uuid == null) {
            uuid = getOfflinePlayer().getUniqueId();
        }
        return uuid;
    }

    public String getName() {
        return playerName;
    }

    public ItemStack getHead() {
        if (head == null) {
            head = HeadUtil.get(getOfflinePlayer());
        }
        return head;
    }

    public boolean isBypassed() {
        return bypassed;
    }

    /**
     * Looked up by name on first use. The result is kept even if the player later joins or leaves.
     */
    public OfflinePlayer getOfflinePlayer() {
        if (offlinePlayer == null) {
            //noinspection deprecation
            offlinePlayer = Bukkit.getOfflinePlayer(playerName);
        }
        return offlinePlayer;
    }

    /**
     * Null when offline; otherwise fetched by UUID on each call.
     */
    public Player getPlayer() {
        OfflinePlayer player = getOfflinePlayer();

        return player.isOnline() ? Bukkit.getPlayer(getUUID()) : null;
    }

    /**
     * Null when offline; otherwise the plugin's live state for that UUID.
     */
    public PlayerData getSpartanPlayer() {
        OfflinePlayer player = getOfflinePlayer();

        return player.isOnline() ? PlayerDataManager.getPlayer(player.getUniqueId()) : null;
    }

    public HackRecord[] getHackRecords() {
        return hackRecords;
    }

    /**
     * Builds a new record that sums violations and runs over all hack types and merges their flags
     * into one set. For each check name, the per-check map counts how many hack records hold that
     * name, not the sum of its violations. A name with 3 violations in one record and 2 in another
     * maps to 2. The hack type of the result is null.
     */
    public HackRecord getTotals() {
        int violations = 0;
        HashMap<String, Integer> checkViolations = new HashMap<>();
        HashSet<String> flags = new HashSet<>();
        int checks = 0;

        for (HackRecord record : getHackRecords()) {
            violations += record.getViolations();
            flags.addAll(record.getFlags());
            checks += record.getChecks();

            for (String check : record.getCheckNames()) {
                Integer count = checkViolations.get(check);

                if (count != null) {
                    checkViolations.put(check, count + 1);
                } else {
                    checkViolations.put(check, 1);
                }
            }
        }
        return new HackRecord(null, violations, checkViolations, flags, checks);
    }

    /**
     * Linear search by type. It returns null only for a type with no record, and the constructors
     * make one for every type from Enums.hackTypes.
     */
    public HackRecord getHackRecord(Enums.HackType hackType) {
        for (HackRecord check : getHackRecords()) {
            if (check.getHackType().equals(hackType)) {
                return check;
            }
        }
        return null;
    }

    public HackRecord[] getRecordsAboveThreshold() {
        return getRecordsAboveThreshold(null);
    }

    /**
     * A record is chosen when its check is enabled and either its score or ViolationTracker's
     * count for that type reaches the world threshold. The score is violations divided by runs (at
     * least 1), plus one fifth for each report naming the type; the report part is left out when
     * CheckBypass is on. Example: 6 violations over 3 runs give 2.0, and 2 reports add 0.4, so 2.4
     * passes a threshold of 2.0. A null list checks every type; otherwise only the listed ones.
     */
    public HackRecord[] getRecordsAboveThreshold(Enums.HackType[] list) {
        double limit = 5.0;
        LinkedList<HackRecord> above = new LinkedList<>();
        ViolationLog violationLog = getViolationLog();
        boolean general = list == null;
        boolean bypassConfigs = CheckBypass.isEnabled();
        PlayerData playerData;
        // Thresholds are looked up for the player's current world, or for the first loaded world
        // when the player has no live state.
        String worldName = (playerData = PlayerRegistry.getPlayer(playerName)) != null ? playerData.getWorld().getName()
                : Bukkit.getWorlds().get(0).getName();

        for (HackRecord record : getHackRecords()) {
            if (record.getHackCheck().isEnabled()) {
                if (!general) {
                    for (Enums.HackType hackType : list) {
                        if (record.getHackType().equals(hackType)) {
                            if (((double) record.getViolations() / Math.max(record.getChecks(), 1)
                                    + (bypassConfigs ? 0.0 : violationLog.getReports(hackType, 0).length / limit)
                                    >= FightStats.getThreshold(worldName, hackType))
                                    || ViolationTracker.getViolations(getUUID(), hackType) >= FightStats.getThreshold(worldName, hackType)) {
                                above.add(record);
                            }
                            // Stops at the matching entry, so a type listed twice does not add the
                            // record twice.
                            break;
                        }
                    }
                } else {
                    Enums.HackType hackType = record.getHackType();

                    if (((double) record.getViolations() / Math.max(record.getChecks(), 1)
                            + (bypassConfigs ? 0.0 : violationLog.getReports(hackType, 0).length / limit)
                            >= FightStats.getThreshold(worldName, hackType))
                            || ViolationTracker.getViolations(getUUID(), hackType) >= FightStats.getThreshold(worldName, hackType)) {
                        above.add(record);
                    }
                }
            }
        }
        return above.toArray(new HackRecord[0]);
    }

    public CheckRecord[] getCheckRecords() {
        return checkRecords;
    }

    /**
     * Sums violations and detections over all check records into a new record with a null name.
     */
    public CheckRecord getCheckTotals() {
        int violations = 0;
        int detections = 0;

        for (CheckRecord info : getCheckRecords()) {
            violations += info.getViolations();
            detections += info.getDetections();
        }
        return new CheckRecord(null, violations, detections);
    }

    public CheckRecord getCheckRecord(String check) {
        for (CheckRecord c : getCheckRecords()) {
            if (c.getName().equals(check)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Sets the exemption flag at once and logs it if there were violations. It then schedules a
     * task that replays the player's logs and adds each failed detection found there as a flag on
     * the matching hack record.
     */
    public void markLegit(int violationCount) {
        exempt = true;

        if (violationCount > 0) {
            ConsoleLogger.log(Config.getPrefix() + playerName + " "
                    + "has been considered a legitimate player and is exempted from all checks"
                    + " (" + violationCount + ").");
        }
        Scheduler.run(PlayerDataManager.plugin, () -> {
            Collection<String> logs = FightStats.getLogs(playerName, null);

            if (logs.size() > 0) {
                String prefix = Config.getPrefix();

                for (String log : logs) {
                    // Strip the prefix and the leading bracketed part of each log line
                    String message = log.replace(prefix, "");
                    // Finds the first closing bracket. The cut below skips it and the character
                    // after it, and is not made when the bracket ends the line.
                    int t = message.indexOf("]");

                    if (t > -1 && t != message.length() - 1) {
                        message = message.substring(t + 2);
                    }
                    // Only failures with a nonzero level that FightStats does not exclude are
                    // replayed.
                    if (!message.startsWith("(False Positive)")
                            && message.contains(" failed ")
                            && !message.contains("(VL: 0)")
                            && !FightStats.isExcluded(message)) {
                        // Takes the third space-separated word as the hack name and matches it
                        // exactly against each type's string form.
                        String hackName = message.split(" ", 4)[2];

                        for (Enums.HackType hackType : Enums.hackTypes()) {
                            if (hackName.equals(hackType.toString())) {
                                String check = FightStats.getDetection(message);

                                if (check != null) {
                                    getHackRecord(hackType).addFlag(check);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    public void removeExemption() {
        exempt = false;
    }

    /**
     * Returns false outright while the player is suspicious or exemptions are off. Otherwise the
     * player counts as exempt with at least 1000 chat messages or 1000 commands in the statistics
     * API. That applies only when the version is compatible, CheckBypass is off, and the player is
     * online, not op and not admin. Failing that, the result is the flag set by markLegit.
     */
    public boolean isExemptByStatistics() {
        if (!isSuspicious()) {
            if (ExemptionManager.isEnabled()) {
                if (VersionUtil.isCompatible()) {
                    if (!CheckBypass.isEnabled()) {
                        if (hasHighStats == null) {
                            Player player = Bukkit.getPlayer(playerName);

                            if (player != null && player.isOnline() && !player.isOp() && !PermissionUtil.has(player, Enums.Permission.admin)) {
                                UUID uuid = player.getUniqueId();

                                try {
                                    Object messages = UltimateStatisticsAPI.getStats(uuid, me.ixsaren.ultimatestatistics.system.Enums.EventType.Chat_Messages_Sent, "amount");

                                    if (messages instanceof Integer) {
                                        if ((int) messages >= 1000) {
                                            return hasHighStats = true;
                                        }
                                    }
                                    Object commands = UltimateStatisticsAPI.getStats(uuid, me.ixsaren.ultimatestatistics.system.Enums.EventType.Commands_Executed, "amount");

                                    if (commands instanceof Integer) {
                                        if ((int) commands >= 1000) {
                                            return hasHighStats = true;
                                        }
                                    }
                                } catch (NoSuchMethodError ignored) {
                                }
                            }
                            // This is also stored when the player was offline or privileged, so a
                            // later join does not bring a fresh lookup.
                            hasHighStats = false;
                        }

                        if (hasHighStats) {
                            return true;
                        }
                    }
                }
                return exempt;
            }
        }
        return false;
    }

    /**
     * A bypassed player is never suspicious. With enforceExemption, a positive result from the
     * last minute is reused; otherwise the threshold scan runs. A hit extends the window by 60 000
     * ms and asks ExemptionManager to refresh the live player. A negative result is never stored.
     */
    public boolean handleViolations(boolean enforceExemption) {
        if (bypassed) {
            return false;
        }
        long currentTime = System.currentTimeMillis();

        if (enforceExemption && exemptUntil >= currentTime) {
            return true;
        }
        if (getRecordsAboveThreshold(null).length > 0) {
            exemptUntil = currentTime + (60L * 1000L);
            PlayerData playerData = getSpartanPlayer();

            if (playerData != null) {
                ExemptionManager.refresh(playerData);
            }
            return true;
        }
        return false;
    }

    public boolean isSuspicious() {
        return handleViolations(true);
    }

    /**
     * Adds total violations, distinct flags and check violations, plus alerts, warnings, bans and
     * reports from the violation log.
     */
    public int getViolationScore() {
        HackRecord info = getTotals();
        return info.getViolations() + info.getFlags().size() + getCheckTotals().getViolations() + getViolationLog().getTotalCount();
    }

    public int getViolationTotal() {
        int count = 0;

        for (HackRecord hackRecord : getHackRecords()) {
            count += hackRecord.getViolations();
        }
        return count;
    }

    /**
     * Counts the flags of each record separately, so a flag held by two records counts twice,
     * unlike the merged set in getTotals.
     */
    public int getFlaggedCount() {
        int count = 0;

        for (HackRecord hackRecord : getHackRecords()) {
            count += hackRecord.getFlags().size();
        }
        return count;
    }

    public int getCheckViolationTotal() {
        int count = 0;

        for (CheckRecord checks : getCheckRecords()) {
            count += checks.getViolations();
        }
        return count;
    }

    public ViolationLog getViolationLog() {
        return violations;
    }

    public PlayerLog getLog() {
        return log;
    }

}
