/*
 * Passes clicks on named items to the plugin's menu handlers and cancels the click when one of
 * them handles it.
 */
package me.ixsaren.spartan.listeners;

import me.ixsaren.spartan.reports.MainMenu;
import me.ixsaren.spartan.reports.ReportsMenu;
import me.ixsaren.spartan.system.PlayerDataManager;
import me.ixsaren.spartan.world.state.PlayerData;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class InventoryListener implements Listener {

    // Menu items are always named; empty slots and unnamed items are no menu action.
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        ItemStack item = event.getCurrentItem();

        if (!(event.getWhoClicked() instanceof Player) || item == null || item.getItemMeta() == null
                || item.getItemMeta().getDisplayName() == null) {
            return;
        }
        Player player = (Player) event.getWhoClicked();
        PlayerData playerData = PlayerDataManager.getPlayerData(player.getUniqueId());
        String title = event.getView().getTitle();

        // The main menu is tried first, and the reports menu runs only when the main menu
        // declines. A player without registered data gets no menu handling, and the click goes
        // through.
        if (playerData != null && (MainMenu.handleClick(playerData, item, title)
                || ReportsMenu.handleClick(player, playerData, item, title, event.getClick()))) {
            // Cancelling stops the clicked item from being taken or moved.
            event.setCancelled(true);
        }
    }

}
