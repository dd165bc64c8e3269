// Stand-in server part: a plain implementation of a Bukkit interface.
package standin;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

// Empty slots hold null.
public class StandInInventory implements Inventory {

    private final ItemStack[] items;
    private final String title;

    StandInInventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    String getTitle() {
        return title;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        // The caller's own stack is stored, so later changes to it show in the slot; CraftBukkit
        // stores a copy of the stack instead.
        items[index] = item == null || item.getType().isAir() ? null : item;
    }

    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... remove) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < remove.length; i++) {
            int amount = remove[i].getAmount();
            for (int slot = 0; slot < items.length && amount > 0; slot++) {
                ItemStack item = items[slot];
                if (item != null && item.isSimilar(remove[i])) {
                    int taken = Math.min(amount, item.getAmount());
                    amount -= taken;
                    if (taken == item.getAmount()) {
                        items[slot] = null;
                    } else {
                        item.setAmount(item.getAmount() - taken);
                    }
                }
            }
            if (amount > 0) {
                ItemStack item = remove[i].clone();
                item.setAmount(amount);
                left.put(i, item);
            }
        }
        return left;
    }

    @Override
    public int firstEmpty() {
        return Arrays.asList(items).indexOf(null);
    }
}
