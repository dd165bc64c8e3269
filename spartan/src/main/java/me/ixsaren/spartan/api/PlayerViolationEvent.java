/*
 * Bukkit event carrying one pending violation: the player, the hack type, the level it would
 * reach, a message and whether the action was prevented. Listeners read it through the getters and
 * may cancel it. One static HandlerList serves every instance, returned by both getHandlers and
 * getHandlerList as Bukkit's event registration requires.
 */
package me.ixsaren.spartan.api;

import me.ixsaren.spartan.system.Enums;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

// Fired before a violation is counted; cancelling it leaves the level unchanged.
public class PlayerViolationEvent extends Event implements Cancellable {

    private final Player player;
    private final Enums.HackType hackType;
    private final int violations;
    private final String message;
    private final boolean prevented;
    /**
     * Starts false; only setCancelled changes it.
     */
    private boolean cancelled;

    public PlayerViolationEvent(Player player, Enums.HackType hackType, int violations, String message,
                                boolean prevented) {
        this.player = player;
        this.hackType = hackType;
        this.violations = violations;
        this.message = message;
        this.prevented = prevented;
    }

    public Player getPlayer() {
        return player;
    }

    public Enums.HackType getHackType() {
        return hackType;
    }

    // The level the player reaches if the violation is counted.
    public int getViolation() {
        return violations;
    }

    public String getMessage() {
        return message;
    }

    public boolean isPrevented() {
        return prevented;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Shared by all instances, so a listener registered once receives every event of this type.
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
