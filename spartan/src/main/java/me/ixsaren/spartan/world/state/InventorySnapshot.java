/*
 * Holds a player's inventory contents, armor, off-hand item and cursor item as given by package
 * code. The no-argument form is an empty placeholder with zero-length arrays and AIR for off-hand
 * and cursor. A null off-hand or cursor is replaced by AIR, so those getters never return null,
 * while the arrays are stored as passed.
 */
package me.ixsaren.spartan.world.state;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * @see PlayerData
 */
public class InventorySnapshot {

    private final ItemStack[] contents;
    private final ItemStack[] armor;
    private final ItemStack offHand;
    private final ItemStack cursor;

    /**
     * Placeholder: size is 0, and getItem or any armor getter throws
     * ArrayIndexOutOfBoundsException.
     */
    InventorySnapshot() {
        this.contents = new ItemStack[0];
        this.armor = new ItemStack[0];
        this.offHand = new ItemStack(Material.AIR);
        this.cursor = new ItemStack(Material.AIR);
    }

    InventorySnapshot(ItemStack[] contents, ItemStack[] armor, ItemStack offHand, ItemStack cursor) {
        this.contents = contents;
        this.armor = armor;

        if (offHand == null) {
            this.offHand = new ItemStack(Material.AIR);
        } else {
            this.offHand = offHand;
        }

        if (cursor == null) {
            this.cursor = new ItemStack(Material.AIR);
        } else {
            this.cursor = cursor;
        }
    }

    /**
     * Scans only contents, not armor, off-hand or cursor; null slots are skipped, and an empty
     * array returns false.
     */
    public boolean containsMaterial(Material material) {
        for (ItemStack itemStack : this.contents) {
            if (itemStack != null && itemStack.getType() == material) {
                return true;
            }
        }
        return false;
    }

    /**
     * Indexes contents directly, so an index outside 0 to size() - 1 throws, and an empty slot may
     * return null.
     */
    public ItemStack getItem(int slot) {
        return this.contents[slot];
    }

    public ItemStack[] getContents() {
        return this.contents;
    }

    public ItemStack[] getArmor() {
        return this.armor;
    }

    public int size() {
        return this.contents.length;
    }

    /**
     * Armor order is boots, leggings, chestplate, helmet at indexes 0 to 3; a shorter array makes
     * the higher getters throw.
     */
    public ItemStack getBoots() {
        return this.armor[0];
    }

    public ItemStack getLeggings() {
        return this.armor[1];
    }

    public ItemStack getChestplate() {
        return this.armor[2];
    }

    public ItemStack getHelmet() {
        return this.armor[3];
    }

    public ItemStack getOffHand() {
        return this.offHand;
    }

    public ItemStack getCursor() {
        return this.cursor;
    }
}
