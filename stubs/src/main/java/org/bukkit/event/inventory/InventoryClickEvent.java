// Stand-in for the Bukkit API: only the members this plug-in calls.
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {

    private static final HandlerList handlers = new HandlerList();
    private final ClickType click;
    private final int rawSlot;

    // The slot is a raw view slot: the top inventory first, then the player's own.
    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
        super(view);
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public ClickType getClick() {
        return click;
    }

    public ItemStack getCurrentItem() {
        return getView().getItem(rawSlot);
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
