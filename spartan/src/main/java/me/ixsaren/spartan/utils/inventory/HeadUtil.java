/*
 * Builds a player-head item carrying a given player's skin, choosing the modern or legacy material
 * by Config.modernMaterials and setting the owner through the skull meta.
 */
package me.ixsaren.spartan.utils.inventory;

import me.ixsaren.spartan.configuration.Config;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class HeadUtil {

    // On legacy materials the player head is SKULL_ITEM with damage value 3.
    public static ItemStack get(OfflinePlayer player) {
        ItemStack head = Config.modernMaterials ? new ItemStack(Material.PLAYER_HEAD)
                : new ItemStack(Material.getMaterial("SKULL_ITEM"), 1, (short) 3);
        SkullMeta meta = (SkullMeta) head.getItemMeta();

        // Without meta the plain head is returned with no owner set.
        if (meta != null) {
            meta.setOwningPlayer(player);
            head.setItemMeta(meta);
        }
        return head;
    }

}
