/*
 * Holds a held item, a slot count and an items array as given by package code. The default has an
 * AIR held item, 36 slots and no items, so the slot count is not tied to the array length.
 */
package me.ixsaren.spartan.world.state;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Copy of an inventory's held item, slot count and items.
 */
public class InventoryStorage {

    private final ItemStack heldItem;
    private final int slots;
    private final ItemStack[] items;

    InventoryStorage() {
        this.heldItem = new ItemStack(Material.AIR);
        // Reports 36 slots although the items array is empty, so getItem throws for every slot.
        this.slots = 36;
        this.items = new ItemStack[0];
    }

    InventoryStorage(ItemStack heldItem, int slots, ItemStack[] items) {
        this.heldItem = heldItem;
        this.slots = slots;
        this.items = items;
    }

    public ItemStack getHeldItem() {
        return this.heldItem;
    }

    public int getSlots() {
        return this.slots;
    }

    /**
     * Null entries are skipped; an empty array returns false.
     */
    public boolean containsMaterial(Material material) {
        for (ItemStack itemStack : this.items) {
            if (itemStack != null && itemStack.getType() == material) {
                return true;
            }
        }
        return false;
    }

    public ItemStack getItem(int slot) {
        return this.items[slot];
    }

    public ItemStack[] getItems() {
        return this.items;
    }
}
