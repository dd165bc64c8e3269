/*
 * Exercises Duel and Fighter on a test server: fight builds a duel and gives each side equal hits,
 * and the tests conclude by name, judge, cap durations at the timeout, and read logs and stats
 * through FightStats profiles. Every test uses fresh fighter names so profiles from other tests do
 * not mix in.
 */
package me.ixsaren.spartan.combat.duel;

import java.io.File;
import java.util.List;

import me.ixsaren.spartan.features.tracking.FightStats;
import me.ixsaren.spartan.playerdata.PlayerLog;
import standin.StandInServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DuelTest {

    @BeforeAll
    static void start() {
        StandInServer.start(new File("target/classes"));
    }

    /**
     * The first name becomes the attacker and gets its hits first; every hit uses the same 3.0 and
     * 2.
     */
    private static Duel fight(String a, int aHits, String b, int bHits) {
        Duel duel = new Duel(new Fighter(a), new Fighter(b));
        for (int i = 0; i < aHits; i++) {
            duel.getAttacker().addHit(3.0, 2);
        }
        for (int i = 0; i < bHits; i++) {
            duel.getDefender().addHit(3.0, 2);
        }
        return duel;
    }

    private static PlayerLog log(String name) {
        return FightStats.getProfile(name).getLog();
    }

    @Test
    void aWinNeedsMinHitsAndAHitFromEachSide() {
        // MIN_HITS - 1 plus the defender's single hit totals MIN_HITS with a hit from each side,
        // so concluding for A1 counts as a kill and lands in B1's concluded duels.
        Duel won = fight("A1", Duel.MIN_HITS - 1, "B1", 1);
        won.concludeByName("A1");
        assertEquals("A1", won.getWinner().getName());
        assertTrue(won.isKill());
        assertEquals(List.of(won), log("B1").getConcludedDuels());

        // Too few hits in all is CombatListenerTest's draw; here one side has none.
        Duel oneSided = fight("A2", Duel.MIN_HITS, "B2", 0);
        oneSided.concludeByName("A2");
        assertNull(oneSided.getWinner());
        assertTrue(log("A2").getConcludedDuels().isEmpty());
    }

    @Test
    void aTieIsADraw() {
        Duel duel = fight("A4", 2, "B4", 2);
        duel.judgeFight();
        assertNull(duel.getWinner());
        assertTrue(duel.isJudged());
    }

    @Test
    void aDuelConcludesOnce() {
        // The first conclusion stands: B5 stays the winner despite fewer hits, and the later judge
        // call neither changes it nor marks the duel judged.
        Duel duel = fight("A5", 3, "B5", 2);
        duel.concludeByName("B5");
        duel.concludeByName("A5");
        duel.judgeFight();
        assertEquals("B5", duel.getWinner().getName());
        assertFalse(duel.isJudged());
        assertEquals(1, log("A5").getConcludedDuels().size());
    }

    @Test
    void theDurationIsCappedAtTheTimeout() {
        Fighter fighter = new Fighter("A6");
        // A value three timeouts ahead reads back as exactly TIMEOUT_MS and leaves the fighter
        // expired.
        fighter.setDuration(System.currentTimeMillis() + 3 * Duel.TIMEOUT_MS);
        assertEquals(Duel.TIMEOUT_MS, fighter.getDuration());
        assertTrue(fighter.isExpired());
    }

    @Test
    void aFightLeftAloneIsJudgedByHits() {
        // Restored fighters have no recent hit: both are past the timeout.
        Duel duel = new Duel(new Fighter("A7", 2, 3, 0L, 3.0, 400L), new Fighter("B7", 5, 6, 0L, 3.1, 300L));
        assertTrue(duel.getAttacker().isExpired() && duel.getDefender().isExpired());
        duel.judgeFight();
        assertEquals("B7", duel.getWinner().getName());
        assertTrue(duel.isJudged());
        assertEquals(Duel.TIMEOUT_MS, duel.getWinner().getDuration());
    }

    @Test
    void statsNeedEnoughConcludedDuels() {
        // Built with false and never concluded; each of the seven stats reads -1.0 for A8.
        new Duel(new Fighter("A8", 6, 9, 3000L, 3.5, 200L), new Fighter("B8", 1, 4, 3000L, 2.9, 700L), false);
        for (String key : new String[]{"hit-advantage", "reach", "hit-time", "duration", "kills", "win-loss-ratio", "cps"}) {
            assertEquals(-1.0, FightStats.getStat(FightStats.getProfile("A8"), key), key);
        }
    }
}
