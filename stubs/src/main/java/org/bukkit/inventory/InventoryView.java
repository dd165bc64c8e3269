// Stand-in for the Bukkit API: only the members this plug-in calls.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

// Raw slots count the top inventory first, then the player's own.
public interface InventoryView {

    Inventory getTopInventory();

    HumanEntity getPlayer();

    String getTitle();

    ItemStack getItem(int slot);

    int countSlots();
}
