/*
 * Bukkit event raised before a periodic violation reset. It carries a list that listeners fill
 * with the checks to keep, and a cancelled flag, with the same shared handler list pattern as the
 * other events.
 */
package me.ixsaren.spartan.api;

import java.util.ArrayList;

import me.ixsaren.spartan.system.Enums;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

// Fired before the periodic reset; cancelling it skips the reset, and listed checks keep their levels.
public class ViolationResetEvent extends Event implements Cancellable {

    /**
     * Returned as is, so listeners add to this very list; it starts empty, which means no check is
     * spared.
     */
    private final ArrayList<Enums.HackType> ignoredChecks = new ArrayList<>();
    private boolean cancelled;

    public ArrayList<Enums.HackType> getIgnoredChecks() {
        return ignoredChecks;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
