package me.ixsaren.spartan.features.tracking;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.ixsaren.spartan.Register;
import me.ixsaren.spartan.combat.duel.Duel;
import me.ixsaren.spartan.combat.duel.Fighter;
import me.ixsaren.spartan.configuration.ConfigCache;
import me.ixsaren.spartan.playerdata.PlayerLog;
import me.ixsaren.spartan.playerdata.PlayerProfile;
import me.ixsaren.spartan.playerdata.Report;
import me.ixsaren.spartan.system.Enums;
import me.ixsaren.spartan.violation.CheckBypass;
import me.ixsaren.spartan.world.check.CheckConfig;

import org.bukkit.inventory.ItemStack;

public class FightStats {

    // One profile per player name, created on first use and kept for the server's lifetime.
    private static final ConcurrentHashMap<String, PlayerProfile> profiles = new ConcurrentHashMap<>();

    public static PlayerProfile getProfile(String name) {
        return profiles.computeIfAbsent(name, PlayerProfile::new);
    }

    // Fewest decided duels a player needs before their fight statistics are scored.
    private static final int MIN_DUELS = 5;

    // Legitimacy score (0..100, lower = more suspicious) of one fight statistic: the player's value
    // over their decided duels against the mean of the other profiles that have enough duels.
    // -1 when the player or every other profile has too few duels, or the key is unknown.
    public static double getStat(PlayerProfile profile, String key) {
        Double value = getStatValue(profile, key);

        if (value == null) {
            return -1.0;
        }
        double total = 0.0;
        int count = 0;

        for (PlayerProfile other : profiles.values()) {
            Double otherValue;

            if (other != profile && (otherValue = getStatValue(other, key)) != null) {
                total += otherValue;
                count++;
            }
        }
        if (count == 0) {
            return -1.0;
        }
        // Less time between hits and shorter fights are suspicious; for the rest, more is. A value
        // twice as suspicious as the server's mean scores 50.
        boolean lowerIsSuspicious = key.equals("hit-time") || key.equals("duration");
        double reference = total / count,
                suspicious = lowerIsSuspicious ? reference : value,
                normal = lowerIsSuspicious ? value : reference;
        return suspicious <= 0.0 ? 100.0 : Math.min(100.0, 100.0 * normal / suspicious);
    }

    // Mean per decided duel (wins per loss for win-loss-ratio), null with too few duels.
    private static Double getStatValue(PlayerProfile profile, String key) {
        PlayerLog log = profile.getLog();
        List<Duel> duels = log.getConcludedDuels();

        if (duels.size() < MIN_DUELS) {
            return null;
        }
        double sum = 0.0;

        for (Duel duel : duels) {
            Fighter[] fighters = duel.orderByName(log.getName());
            Fighter self = fighters[0], opponent = fighters[1];
            boolean won = duel.getWinner() == self;

            switch (key) {
                case "hit-advantage":
                    sum += self.getHits() / (double) Math.max(self.getHits() + opponent.getHits(), 1);
                    break;
                case "reach":
                    sum += self.getReachAverage();
                    break;
                case "hit-time":
                    sum += self.getHitTimeAverage();
                    break;
                case "duration":
                    sum += self.getDuration();
                    break;
                case "kills":
                    sum += won && duel.isKill() ? 1.0 : 0.0;
                    break;
                case "win-loss-ratio":
                    sum += won ? 1.0 : 0.0;
                    break;
                case "cps":
                    sum += self.getMaxCps();
                    break;
                default:
                    return null;
            }
        }
        return key.equals("win-loss-ratio") ? sum / Math.max(duels.size() - sum, 1.0) : sum / duels.size();
    }

    // "NAME failed HACK (VL: n) detail": the hack name and the detail after the level.
    private static final Pattern LINE = Pattern.compile("^\\S+ failed (\\S+) \\(VL: -?\\d+\\) ?(.*)$");
    // The detection leads the detail: "instance: air-up(...)", "t: aimbot, ...", "type: horizontal, ...".
    private static final Pattern DETECTION = Pattern.compile("^(?:instance|type|t): ([^(,]+)");

    // A null type gives the total: the sum of the thresholds of the checks enabled in the world.
    public static int getThreshold(String world, Enums.HackType type) {
        if (type != null) {
            return ConfigCache.getCheck(type).getThreshold();
        }
        int total = 0;

        for (Enums.HackType hackType : Enums.hackTypes()) {
            CheckConfig check = ConfigCache.getCheck(hackType);

            if (check.isEnabled(world)) {
                total += check.getThreshold();
            }
        }
        return total;
    }

    // The player's lines of the violation log, oldest first; a null type gives every hack.
    public static LinkedList<String> getLogs(String name, Enums.HackType type) {
        LinkedList<String> logs = new LinkedList<>();
        File file = new File(Register.plugin.getDataFolder(), ViolationLogger.FILE_NAME);

        if (!file.isFile()) {
            return logs;
        }
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                int end = line.indexOf("] ");
                String message = end > -1 ? line.substring(end + 2) : line;

                if (message.startsWith("(False Positive) ")) {
                    message = message.substring(17);
                }
                if (message.startsWith(name + " failed ")
                        && (type == null || message.startsWith(name + " failed " + type + " "))) {
                    logs.add(line);
                }
            }
        } catch (IOException ignored) {
        }
        return logs;
    }

    // A line is excluded when check bypass covers its hack and detail.
    public static boolean isExcluded(String line) {
        Matcher matcher = LINE.matcher(line);

        if (matcher.matches()) {
            for (Enums.HackType hackType : Enums.hackTypes()) {
                if (hackType.toString().equals(matcher.group(1))) {
                    return CheckBypass.matches(hackType, matcher.group(2));
                }
            }
        }
        return false;
    }

    // The detection name of a log line, or null when its detail names none.
    public static String getDetection(String line) {
        Matcher matcher = LINE.matcher(line);

        if (matcher.matches()) {
            Matcher detection = DETECTION.matcher(matcher.group(2));

            if (detection.find()) {
                return detection.group(1).trim();
            }
        }
        return null;
    }

    public static ItemStack getHead(String name) {
        return getProfile(name).getHead();
    }

    // Reports of every profile newer than lastDays (0 = any age) naming the type (null = any).
    public static LinkedList<Report> getReports(Enums.HackType type, int lastDays, boolean pendingOnly) {
        LinkedList<Report> reports = new LinkedList<>();

        for (PlayerProfile profile : profiles.values()) {
            for (Report report : profile.getViolationLog().getReports(type, lastDays)) {
                if (!pendingOnly || !report.isDismissed()) {
                    reports.add(report);
                }
            }
        }
        // Oldest first, so pages keep their order while profiles are added.
        reports.sort(Comparator.comparing(Report::getTimestamp));
        return reports;
    }

    public static boolean isEnabled() {
        return Register.isPluginLoaded();
    }

    // Reports are paged by their players' online state, which the registry holds once it is ready.
    public static boolean isReady() {
        return PlayerRegistry.isReady();
    }

}
