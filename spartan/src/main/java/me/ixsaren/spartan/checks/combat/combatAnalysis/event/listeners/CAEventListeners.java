package me.ixsaren.spartan.checks.combat.combatAnalysis.event.listeners;

public class CAEventListeners {

    // What a machine-learning sample was saved from.
    public enum SaveType {
        Combat, Contact
    }
}
