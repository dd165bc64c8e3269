/*
 * Holds one CheckConfig per hack type, built when the class loads, and runs a check's punishment
 * commands once a player's level reaches its punishment level. ViolationCache keeps a punished
 * mark per player and hack type, so the commands run only when addPunished accepts the mark. A
 * call with reset set clears the mark once the level is under the punishment level.
 */
package me.ixsaren.spartan.configuration;

import java.util.EnumMap;

import me.ixsaren.spartan.functionality.cache.ViolationCache;
import me.ixsaren.spartan.system.Enums;
import me.ixsaren.spartan.world.check.CheckConfig;
import me.ixsaren.spartan.world.state.PlayerData;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ConfigCache {

    // Initial capacity of the per-player maps.
    private static final int MAX_PLAYERS = 100;

    /**
     * Filled by the static block with every entry of Enums.hackTypes(), so getCheck is non-null
     * for any of them.
     */
    private static final EnumMap<Enums.HackType, CheckConfig> checks = new EnumMap<>(Enums.HackType.class);

    static {
        for (Enums.HackType hackType : Enums.hackTypes()) {
            checks.put(hackType, new CheckConfig(hackType));
        }
    }

    public static CheckConfig getCheck(Enums.HackType hackType) {
        return checks.get(hackType);
    }

    public static int getMaxPlayers() {
        return MAX_PLAYERS;
    }

    /**
     * Returns the same value as getMaxPlayers.
     */
    public static int getPlayerCapacity() {
        return MAX_PLAYERS;
    }

    public static int getMaxPunishmentViolation(Enums.HackType hackType) {
        return getCheck(hackType).getMaxViolations();
    }

    // Runs the check's punishment commands as the console once per reset period, when the level
    // reaches the punishment level; a level set back below it allows them again.
    public static void updatePunishments(Player player, PlayerData playerData, Enums.HackType hackType,
                                         CheckConfig checkConfig, int violations, boolean reset) {
        int level = checkConfig.getMaxViolations();

        // A level of 0 or less disables punishments. With a level of 10, violations 9 with reset
        // true removes the mark, and violations 10 with reset false runs the commands.
        if (violations < level || level <= 0) {
            if (reset) {
                ViolationCache.removePunished(playerData.getUuid(), hackType);
            }
        } else if (!reset && player != null && ViolationCache.addPunished(playerData.getUuid(), hackType)) {
            for (String command : checkConfig.getPunishments()) {
                // The {player} placeholder is replaced by the player's current name before the
                // console runs the command.
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("{player}", player.getName()));
            }
        }
    }
}
