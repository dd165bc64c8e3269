/*
 * Averages seven fight statistics from the player's profile into a legitimacy score and raises a
 * KillAura Violation when it is 60 or lower. The work runs on PlayerDataManager.executor, and only
 * when the check may run for the player and the fight-analysis option is enabled.
 */
package me.ixsaren.spartan.killaura.analysis;

import me.ixsaren.spartan.configuration.ChecksConfig;
import me.ixsaren.spartan.features.tracking.FightStats;
import me.ixsaren.spartan.world.violations.Violation;
import me.ixsaren.spartan.utils.math.MathUtils;
import me.ixsaren.spartan.playerdata.PlayerProfile;
import me.ixsaren.spartan.world.state.PlayerData;
import me.ixsaren.spartan.system.Enums;
import me.ixsaren.spartan.system.PlayerDataManager;
import me.ixsaren.spartan.system.Scheduler;

public class FightAnalysisCheck {

    private static final Enums.HackType hackType = Enums.HackType.KillAura;

    public static void checkFightAnalysis(PlayerData playerData) {
        if (playerData.canRunCheck(hackType, true)
                && ChecksConfig.getBoolean("KillAura.check_fight_analysis")) {
            Scheduler.run(PlayerDataManager.executor, () -> {
                PlayerProfile data = playerData.getProfile();
                double hitAdvantage = FightStats.getStat(data, "hit-advantage"),
                        reach = FightStats.getStat(data, "reach"),
                        hitTime = FightStats.getStat(data, "hit-time"),
                        duration = FightStats.getStat(data, "duration"),
                        kills = FightStats.getStat(data, "kills"),
                        winLossRatio = FightStats.getStat(data, "win-loss-ratio"),
                        cps = FightStats.getStat(data, "cps"),
                        total = 0.0;

                double[] set = new double[]{
                        hitAdvantage, reach, hitTime, duration, kills, winLossRatio, cps
                };
                // size is always 7, the number of statistics gathered above.
                int nulls = 0, size = set.length;

                // A value of -1 marks a missing statistic
                for (double value : set) {
                    if (value != -1.0) {
                        total += value;
                    } else {
                        nulls++;
                    }
                }
                // The score is computed only while fewer than roundToInt(7 / 2.0) =
                // roundToInt(3.5) statistics are missing; otherwise the call does nothing.
                if (nulls < MathUtils.roundToInt(size / 2.0)) {
                    // Dividing by size rather than by the present count makes each missing
                    // statistic act as 0: six values of 70 and one missing give 420 / 7 = 60,
                    // which is flagged.
                    double result = total / size;

                    // The threshold is inclusive, so a score of exactly 60 produces a Violation.
                    if (result <= 60) {
                        new Violation(playerData, hackType,
                                "t: fight-analysis"
                                        + ", legitimacy: " + MathUtils.roundDecimals(result, 2)
                                        + ", hit-advantage: " + MathUtils.roundDecimals(hitAdvantage, 2)
                                        + ", reach: " + MathUtils.roundDecimals(reach, 2)
                                        + ", hit-time: " + MathUtils.roundDecimals(hitTime, 2)
                                        + ", duration: " + MathUtils.roundDecimals(duration, 2)
                                        + ", kills: " + MathUtils.roundDecimals(kills, 2)
                                        + ", win-loss-ratio: " + MathUtils.roundDecimals(winLossRatio, 2)
                                        + ", cps: " + MathUtils.roundDecimals(cps, 2), true);
                    }
                }
            });
        }
    }

}
