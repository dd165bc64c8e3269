package me.ixsaren.spartan.functionality.management;

import java.util.HashSet;
import java.util.UUID;

import me.ixsaren.spartan.configuration.Settings;
import me.ixsaren.spartan.system.Enums;
import me.ixsaren.spartan.system.PlayerDataManager;
import me.ixsaren.spartan.violation.ViolationTracker;
import me.ixsaren.spartan.world.state.PlayerData;

// Players the violation pattern analysis found legitimate.
public class ExemptionManager {

    private static final HashSet<UUID> suggested = new HashSet<>();

    public static boolean isEnabled() {
        return Settings.getBoolean("Important.exemptions");
    }

    // Marks the player legitimate once; true when that happened now. With report, the console is
    // told the level that led to it.
    public static synchronized boolean suggest(UUID uuid, PlayerData playerData, Enums.HackType hackType,
                                               boolean report) {
        if (!isEnabled() || !suggested.add(uuid)) {
            return false;
        }
        playerData.getProfile().markLegit(report ? ViolationTracker.getViolations(uuid, hackType) : 0);
        return true;
    }

    // A player over threshold may be suggested again by a later analysis.
    public static void refresh(PlayerData playerData) {
        remove(playerData.getUuid());
    }

    // Lifts the exemption of a player no longer found legitimate.
    public static synchronized void remove(UUID uuid) {
        suggested.remove(uuid);
        PlayerData playerData = PlayerDataManager.getPlayerData(uuid);

        if (playerData != null) {
            playerData.getProfile().removeExemption();
        }
    }
}
