package me.ixsaren.spartan.objects.combat;

import me.ixsaren.spartan.combat.duel.Fighter;

/**
 * A fight between two players. It is decided once it has a winner and a loser; a draw or a fight
 * still going has neither.
 */
public abstract class CombatEvent {

    public abstract Fighter getWinner();

    public abstract Fighter getLoser();

    public boolean isDecided() {
        return getWinner() != null && getLoser() != null;
    }
}
