package me.ixsaren.spartan.reports;

import java.util.HashMap;
import java.util.UUID;

import me.ixsaren.spartan.world.state.PlayerData;

// Steps through the report pages one at a time in the alternate menu mode, remembering each
// player's page.
public class ReportNavigator {

    private static final HashMap<UUID, Integer> pages = new HashMap<>();

    public static void navigate(PlayerData playerData, boolean restart) {
        UUID uuid = playerData.getUuid();
        int page = restart ? 1 : pages.getOrDefault(uuid, 1) + 1;
        pages.put(uuid, page);
        ReportsMenu.openPage(playerData, page);
    }

}
