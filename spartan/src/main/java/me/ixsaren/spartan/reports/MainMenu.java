/*
 * Builds a three-row chest titled "Main Menu" with one book button that shows how many reports are
 * pending, and handles clicks in it. open builds the menu only when ViolationChecks.isAllowed
 * passes, and always on the main thread. handleClick finds this menu by its title alone, so TITLE
 * ties the two methods together. A click on the button opens page 1 of the navigator in the
 * alternate mode, or the reports menu otherwise.
 */
package me.ixsaren.spartan.reports;

import java.util.ArrayList;

import me.ixsaren.spartan.functionality.checks.ViolationChecks;
import me.ixsaren.spartan.system.Scheduler;
import me.ixsaren.spartan.system.ServerConfig;
import me.ixsaren.spartan.utils.inventory.InventoryUtils;
import me.ixsaren.spartan.world.state.PlayerData;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

// The menu of the plug-in's command; it holds the way into the reports menu.
public class MainMenu {
    private static final String TITLE = "Main Menu";
    private static final int REPORTS_SLOT = 13;

    public static void open(PlayerData info) {
        Player player = info.getPlayer();

        if (ViolationChecks.isAllowed(player, info, true)) {
            Scheduler.run(() -> {
                // 27 slots make three rows of nine, so REPORTS_SLOT 13 is the middle of the middle
                // row.
                Inventory inventory = Bukkit.createInventory(player, 27, TITLE);
                ArrayList<String> lore = new ArrayList<>(2);
                lore.add("§7Pending reports: " + ReportsMenu.getAllReports().size());
                lore.add("§eClick to open the reports menu.");
                InventoryUtils.add(inventory, "§4Reports", lore, new ItemStack(Material.BOOK), REPORTS_SLOT);
                Scheduler.openInventory(player, inventory);
            });
        }
    }

    // Returns false so clicks in other inventories are left for other handlers.
    public static boolean handleClick(PlayerData info, ItemStack item, String title) {
        if (!title.equals(TITLE)) {
            return false;
        }
        // The button is found by its display name, so this text must stay equal to the name given
        // in open.
        if ("§4Reports".equals(item.getItemMeta().getDisplayName())) {
            if (ServerConfig.isEnabled()) {
                // With restart set to true, the stored page goes back to 1.
                ReportNavigator.navigate(info, true);
            } else {
                ReportsMenu.openMenu(info);
            }
        }
        // Returns true for any click in this menu, not only for a click on the button.
        return true;
    }
}
