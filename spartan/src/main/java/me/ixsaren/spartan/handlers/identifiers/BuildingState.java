package me.ixsaren.spartan.handlers.identifiers;

import me.ixsaren.spartan.world.state.PlayerData;

import org.bukkit.inventory.ItemStack;

public class BuildingState {

    // A block the player can place is in hand.
    public static boolean isBuilding(PlayerData playerData) {
        ItemStack item = playerData.getItemInHand();
        return item != null && item.getType().isSolid();
    }
}
