// Stand-in server part: a plain implementation of a Bukkit interface.
package standin;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

// 36 slots; the main hand holds slot 0.
public class StandInPlayerInventory extends StandInInventory implements PlayerInventory {

    StandInPlayerInventory() {
        super(36, "Inventory");
    }

    // Air, not null, when the hand is empty.
    @Override
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(0);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        setItem(0, item);
    }
}
