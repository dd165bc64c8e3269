// Stand-in server part: a plain implementation of a Bukkit interface.
package standin;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Bottom slots follow the top by plain offset; Bukkit instead places a player inventory's hotbar
 * last.
 */
public class StandInView implements InventoryView {

    private final StandInPlayer player;
    private final StandInInventory top;
    private final Inventory bottom;

    StandInView(StandInPlayer player, StandInInventory top, Inventory bottom) {
        this.player = player;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public Inventory getTopInventory() {
        return top;
    }

    @Override
    public HumanEntity getPlayer() {
        return player;
    }

    @Override
    public String getTitle() {
        return top.getTitle();
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot < top.getSize() ? top.getItem(slot) : bottom.getItem(slot - top.getSize());
    }

    @Override
    public int countSlots() {
        return top.getSize() + bottom.getSize();
    }
}
