/*
 * A Bukkit event that carries a player, a combat-analysis save type and two percentages, which
 * listeners read through getters. The save type is exposed only as yes-or-no checks for combat or
 * contact.
 */
package me.ixsaren.spartan.api;

import me.ixsaren.spartan.checks.combat.combatAnalysis.event.listeners.CAEventListeners;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class MachineLearningEvent extends Event {

    private Player player;
    private CAEventListeners.SaveType saveType;
    private double averagePercentage;
    private double defaultPercentage;

    public MachineLearningEvent(Player player, CAEventListeners.SaveType saveType, double averagePercentage,
                                double defaultPercentage) {
        this.player = player;
        this.saveType = saveType;
        this.averagePercentage = averagePercentage;
        this.defaultPercentage = defaultPercentage;
    }

    public Player getPlayer() {
        return this.player;
    }

    /**
     * Compares by identity with the enum constant, so a null save type makes both this and
     * isContactRelated return false.
     */
    public boolean isCombatRelated() {
        return this.saveType == CAEventListeners.SaveType.Combat;
    }

    public boolean isContactRelated() {
        return this.saveType == CAEventListeners.SaveType.Contact;
    }

    public double getAveragePercentage() {
        return averagePercentage;
    }

    public double getDefaultPercentage() {
        return defaultPercentage;
    }

    /**
     * One static list is shared by every instance, since Bukkit registers listeners through
     * getHandlerList and expects getHandlers to return that same list.
     */
    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

}
