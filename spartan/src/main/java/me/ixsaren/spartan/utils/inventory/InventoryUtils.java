package me.ixsaren.spartan.utils.inventory;

import java.util.List;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class InventoryUtils {

    // Puts a named copy of the item in the slot; a slot of -1 takes the first empty one.
    public static void add(Inventory inventory, String name, List<String> lore, ItemStack item, int slot) {
        ItemStack copy = item.clone();
        ItemMeta meta = copy.getItemMeta();

        if (meta != null) {
            meta.setDisplayName(name);
            meta.setLore(lore);
            copy.setItemMeta(meta);
        }
        if (slot == -1) {
            slot = inventory.firstEmpty();
        }
        if (slot > -1) {
            inventory.setItem(slot, copy);
        }
    }

}
