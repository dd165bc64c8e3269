/*
 * Wraps two mcMMO AbilityAPI queries for McMMOHook so they never throw: a null PlayerData, or any
 * Exception raised by the API call, makes the method return false instead of propagating.
 */
package me.ixsaren.spartan.hooks.mcmmo;

import com.gmail.nossr50.api.AbilityAPI;

import me.ixsaren.spartan.world.state.PlayerData;

public class McMMOAbilities {

    static boolean hasAnyAbilityEnabled(PlayerData playerData) {
        if (playerData != null) {
            try {
                return AbilityAPI.isAnyAbilityEnabled(playerData.getPlayer());
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    static boolean isTreeFellerEnabled(PlayerData playerData) {
        if (playerData != null) {
            try {
                return AbilityAPI.treeFellerEnabled(playerData.getPlayer());
            } catch (Exception ignored) {
            }
        }
        return false;
    }
}
