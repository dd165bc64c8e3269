package me.ixsaren.spartan.combat.duel;

import me.ixsaren.spartan.functionality.logging.ConsoleLogger;
import me.ixsaren.spartan.features.tracking.FightStats;
import me.ixsaren.spartan.killaura.analysis.FightAnalysisCheck;
import me.ixsaren.spartan.objects.combat.CombatEvent;
import me.ixsaren.spartan.system.PlayerDataManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Tracks a one-on-one PvP exchange between two {@link Fighter} participants
 * and logs its outcome once a winner is decided.
 */
public class Duel extends CombatEvent {

    /**
     * Maximum time (ms) between hits, and the cap of a fighter's recorded duration.
     */
    public static final long TIMEOUT_MS = 20_000L;

    /**
     * Minimum total hits (attacker + defender) required for a duel to have a winner.
     */
    public static final int MIN_HITS = 4;

    /**
     * Text between the winner's and the loser's name in the log message.
     */
    public static final String WIN_TEXT = " won the fight against ";

    private final Fighter attacker;
    private final Fighter defender;
    private Fighter winner;
    private Fighter loser;
    private boolean judged; // true = decided by hit count, false = decided by a kill

    /**
     * Creates an already concluded duel with the attacker as the winner.
     *
     * @param attacker attacker fighter
     * @param defender defender fighter
     * @param judged   true if the duel was decided by hit count, false if by a kill
     */
    public Duel(Fighter attacker, Fighter defender, boolean judged) {
        this.attacker = attacker;
        this.defender = defender;
        this.winner = attacker; // Default to attacker.
        this.loser = defender;
        this.judged = judged;

        // A duel is only logged when the two names differ, so a fighter paired with itself is
        // never recorded.
        if (!attacker.getName().equals(defender.getName())) {
            FightStats.getProfile(attacker.getName()).getLog().addDuel(this);
            FightStats.getProfile(defender.getName()).getLog().addDuel(this);
        }
    }

    /**
     * Creates a duel that has not been concluded yet.
     *
     * @param attacker attacker fighter
     * @param defender defender fighter
     */
    public Duel(Fighter attacker, Fighter defender) {
        this.attacker = attacker;
        this.defender = defender;
        this.winner = null;
        this.loser = null;
        this.judged = false;

        FightStats.getProfile(attacker.getName()).getLog().addDuel(this);
        FightStats.getProfile(defender.getName()).getLog().addDuel(this);
    }

    /**
     * Return participants ordered so the one matching {@code p} comes first.
     */
    public Fighter[] orderFor(Fighter p) {
        Fighter attacker = getAttacker();
        Fighter defender = getDefender();

        // Compares by reference, not by name: any fighter that is not this exact attacker instance
        // puts the defender first.
        return attacker == p
                ? new Fighter[]{attacker, defender}
                : new Fighter[]{defender, attacker};
    }

    /**
     * Return participants ordered so the one matching {@code name} comes first.
     */
    public Fighter[] orderByName(String name) {
        Fighter attacker = getAttacker();
        Fighter defender = getDefender();

        // A name matching neither side also puts the defender first; if both sides share the name,
        // the attacker comes first.
        return attacker.getName().equals(name)
                ? new Fighter[]{attacker, defender}
                : new Fighter[]{defender, attacker};
    }

    public Fighter getAttacker() {
        return this.attacker;
    }

    public Fighter getDefender() {
        return this.defender;
    }

    public Fighter getWinner() {
        return this.winner;
    }

    public Fighter getLoser() {
        return this.loser;
    }

    public boolean isJudged() {
        return judged;
    }

    public boolean isKill() {
        return !judged;
    }

    /**
     * Conclude as a kill with the fighter named {@code name} as the winner.
     * Ends as a draw if either side has no hits or the total is below {@link #MIN_HITS}.
     * No-op if the duel has already concluded.
     */
    public void concludeByName(String name) {
        // Already concluded.
        if (winner != null || loser != null) {
            return;
        }

        // The named fighter is placed first and becomes the winner, whichever role it had.
        Fighter[] ordered = orderByName(name);

        Fighter attacker = ordered[0];
        Fighter defender = ordered[1];

        int aHits = attacker.getHits();
        int dHits = defender.getHits();
        // Both sides need at least one hit and the total must reach MIN_HITS: 3 and 1 qualifies, 4
        // and 0 does not.
        if (aHits > 0 && dHits > 0 && aHits + dHits >= MIN_HITS) {
            // Update duration.
            long time = System.currentTimeMillis();
            // Each fighter's duration is measured from its own start time and capped at
            // TIMEOUT_MS. A non-zero duration also makes the fighter expired, so later addHit
            // calls are ignored.
            attacker.setDuration(time);
            defender.setDuration(time);

            // Winner and loser must be set before finishFight, which reads them. Setting them also
            // turns later conclude and judge calls into no-ops.
            this.winner = attacker;
            this.loser = defender;
            finishFight();
        } else {
            endAsDraw();
        }
    }

    /**
     * Conclude as a kill with {@code player} as the winner.
     */
    public void concludeFor(Player player) {
        concludeByName(player.getName());
    }

    /**
     * Decides the winner by hit count and marks the duel as {@code judged}.
     * A tie or too few hits ends the duel as a draw.
     * No-op if the duel has already concluded.
     */
    public void judgeFight() {
        // Already concluded.
        if (winner != null || loser != null) {
            return;
        }

        Fighter attacker = getAttacker();
        Fighter defender = getDefender();

        int aHits = attacker.getHits();
        int dHits = defender.getHits();
        if (aHits > 0 && dHits > 0 && aHits + dHits >= MIN_HITS) {
            // Update duration.
            long time = System.currentTimeMillis();
            attacker.setDuration(time);
            defender.setDuration(time);

            // Set before the outcome is chosen so the log reads "judged". It stays true even when
            // equal hits end the duel as a draw.
            this.judged = true;
            if (aHits > dHits) {
                winner = attacker;
                loser = defender;
                finishFight();
            } else if (aHits != dHits) {
                winner = defender;
                loser = attacker;
                finishFight();
            } else {
                endAsDraw();
            }
        } else {
            endAsDraw();
        }
    }

    /**
     * Runs the fight analysis check for the named player if they are online.
     */
    private void notifyPlayer(String name) {
        Player player = Bukkit.getPlayer(name);
        // Bukkit.getPlayer returns null when no online player has this name.
        if (player != null && player.isOnline()) {
            FightAnalysisCheck.checkFightAnalysis(PlayerDataManager.getPlayerData(player.getUniqueId()));
        }
    }

    /**
     * Ends the duel without a winner.
     */
    private void endAsDraw() {
        Fighter[] participants = new Fighter[]{this.attacker, this.defender};

        for (Fighter participant : participants) {
            String name = participant.getName();
            // false records the duel as ended with no winner.
            FightStats.getProfile(name).getLog().endDuel(this, false);
            notifyPlayer(name);
        }
    }

    /**
     * Marks the players as having ended their fight and logs the outcome.
     */
    private void finishFight() {

        Fighter[] participants = new Fighter[]{this.attacker, this.defender};

        // Report end to stats.
        for (Fighter participant : participants) {
            String name = participant.getName();
            // Both logs are updated and both players are checked before the console line is built.
            FightStats.getProfile(name).getLog().endDuel(this, true);
            notifyPlayer(name);
        }

        // Verbose logging.
        StringBuilder stringBuilder = new StringBuilder()
                .append(winner.getName()).append(WIN_TEXT).append(loser.getName())
                .append(": outcome|").append(this.judged ? "judged" : "kill")
                .append(", duration|").append(Math.min(winner.getDuration(), loser.getDuration()))
                .append(", hits|").append(winner.getHits()).append('|').append(loser.getHits())
                .append(", hit-time-average|").append(winner.getHitTimeAverage()).append('|').append(loser.getHitTimeAverage())
                .append(", reach-average|").append(winner.getReachAverage()).append('|').append(loser.getReachAverage())
                .append(", max-cps|").append(winner.getMaxCps()).append('|').append(loser.getMaxCps());
        // The logged duration is the shorter of the two capped durations.
        ConsoleLogger.log(stringBuilder.toString());
    }
}
