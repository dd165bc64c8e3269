// Stand-in for mcMMO's AbilityAPI: the queries this plug-in makes plus the setter the stand-in
// server's "mcmmo" command uses.
package com.gmail.nossr50.api;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class AbilityAPI {

    // The abilities each player has active, by lower-case name ("treefeller", ...).
    private static final Map<UUID, Set<String>> abilities = new ConcurrentHashMap<>();

    public static boolean isAnyAbilityEnabled(Player player) {
        Set<String> active = abilities.get(player.getUniqueId());
        return active != null && !active.isEmpty();
    }

    public static boolean treeFellerEnabled(Player player) {
        Set<String> active = abilities.get(player.getUniqueId());
        return active != null && active.contains("treefeller");
    }

    public static void setAbility(Player player, String ability, boolean on) {
        Set<String> active = abilities.computeIfAbsent(player.getUniqueId(), uuid -> ConcurrentHashMap.newKeySet());

        if (on) {
            active.add(ability.toLowerCase());
        } else {
            active.remove(ability.toLowerCase());
        }
    }
}
