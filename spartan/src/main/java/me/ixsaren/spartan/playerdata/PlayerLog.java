package me.ixsaren.spartan.playerdata;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import me.ixsaren.spartan.combat.duel.Duel;

/**
 * The duels a player took part in, from their start: running ones, decided ones (with a winner)
 * and draws. The list is read off the main thread by the fight analysis.
 */
public class PlayerLog {

    private final String name;
    private final List<Duel> duels = new CopyOnWriteArrayList<>();

    public PlayerLog(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addDuel(Duel duel) {
        if (!duels.contains(duel)) {
            duels.add(duel);
        }
    }

    public void removeDuel(Duel duel) {
        duels.remove(duel);
    }

    // Draws are kept too; the duel itself tells whether it was decided.
    public void endDuel(Duel duel, boolean decided) {
        addDuel(duel);
    }

    // Decided duels only: the ones the player won or lost.
    public List<Duel> getConcludedDuels() {
        return duels.stream().filter(Duel::isDecided).collect(Collectors.toList());
    }
}
