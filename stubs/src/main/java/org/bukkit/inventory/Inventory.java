// Stand-in for the Bukkit API: only the members this plug-in calls.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {

    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    // Returns the items that were not found, by argument index.
    HashMap<Integer, ItemStack> removeItem(ItemStack... items);

    int firstEmpty();
}
