/*
 * Answers mcMMO-related questions about a player, each returning false unless the mcMMO dependency
 * reads as enabled. updateMcMMOState decides that flag, and the query methods read it back through
 * a new PluginDependency for the same name. Ability queries go through McMMOAbilities, which
 * absorbs API errors. The other queries inspect the held item, nearby entities and tamed wolves
 * directly.
 */
package me.ixsaren.spartan.hooks.mcmmo;

import java.util.UUID;

import me.ixsaren.spartan.dependencies.PluginDependency;
import me.ixsaren.spartan.objects.material.MaterialUtils;
import me.ixsaren.spartan.utils.gameplay.EntityChecks;
import me.ixsaren.spartan.utils.server.ConfigOptions;
import me.ixsaren.spartan.world.state.PlayerData;

import org.bukkit.Material;
import org.bukkit.entity.Wolf;
import org.bukkit.inventory.ItemStack;

public class McMMOHook {

    public static boolean isMcMMOEnabled() {
        return new PluginDependency("mcMMO").isEnabled();
    }

    public static void updateMcMMOState() {
        PluginDependency dependency = new PluginDependency("mcMMO");
        // Enabled only when the plugin is installed and either the "mcmmo" config option is on or
        // the dependency is forced; a missing plugin stays disabled even when forced.
        dependency.setEnabled(dependency.isInstalled() && (ConfigOptions.isEnabled("mcmmo") || dependency.isForced()));
    }

    public static boolean isAnyAbilityActive(PlayerData playerData) {
        return isMcMMOEnabled() && McMMOAbilities.hasAnyAbilityEnabled(playerData);
    }

    /**
     * True only when three things hold: at least one entity is counted within 6.0, the player is
     * attacking or being attacked, and the held item's material is a tool.
     */
    public static boolean isMiningBoosted(PlayerData playerData) {
        if (isMcMMOEnabled() && playerData != null) {
            ItemStack item = playerData.getItemInHand();

            // A null held item returns false here, before getType could be called on it.
            if (item == null) {
                return false;
            }
            Material type = item.getType();
            return EntityChecks.countNearbyEntities(playerData, 6.0, false) > 0 && (EntityChecks.isAttacking(playerData) || EntityChecks.isBeingAttacked(playerData)) && MaterialUtils.isTool(type);
        }
        return false;
    }

    /**
     * Returns true only for a null held item; any non-null stack counts as not empty.
     */
    public static boolean isHandEmpty(PlayerData playerData) {
        return isMcMMOEnabled() && playerData != null && playerData.getItemInHand() == null;
    }

    public static boolean isTreeFellerActive(PlayerData playerData) {
        return isMcMMOEnabled() && McMMOAbilities.isTreeFellerEnabled(playerData);
    }

    /**
     * Scans the entities returned for the 12.0 range on each axis and stops at the first wolf
     * whose owner's UUID equals the player's; wolves with a null owner are skipped.
     */
    public static boolean hasNearbyOwnedWolf(PlayerData playerData) {
        if (isMcMMOEnabled() && playerData != null) {
            UUID uuid = playerData.getUuid();
            // Search for a wolf owned by this player within a compact radius
            for (org.bukkit.entity.Entity entity : playerData.getNearbyEntities(12.0, 12.0, 12.0)) {
                if (entity instanceof Wolf) {
                    org.bukkit.entity.AnimalTamer owner = ((Wolf) entity).getOwner();
                    if (owner != null && owner.getUniqueId().equals(uuid)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
