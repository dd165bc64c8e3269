/*
 * Reads the online players' data from PlayerDataManager as a copied list, by name or as a count,
 * and reports whether the plugin has loaded.
 */
package me.ixsaren.spartan.features.tracking;

import java.util.ArrayList;

import me.ixsaren.spartan.Register;
import me.ixsaren.spartan.system.PlayerDataManager;
import me.ixsaren.spartan.world.state.PlayerData;

// The online players, as PlayerDataManager holds them.
public class PlayerRegistry {

    public static ArrayList<PlayerData> getPlayers() {
        // A new list on each call, so callers may change it without changing the manager's
        // collection.
        return new ArrayList<>(PlayerDataManager.getAll());
    }

    public static PlayerData getPlayer(String name) {
        for (PlayerData playerData : PlayerDataManager.getAll()) {
            // Case is ignored, and the first match wins; null when no name matches.
            if (playerData.getName().equalsIgnoreCase(name)) {
                return playerData;
            }
        }
        return null;
    }

    public static boolean isReady() {
        return Register.isPluginLoaded();
    }

    public static boolean hasPlayers(int count) {
        // A count of zero or less always gives true.
        return PlayerDataManager.getAll().size() >= count;
    }
}
