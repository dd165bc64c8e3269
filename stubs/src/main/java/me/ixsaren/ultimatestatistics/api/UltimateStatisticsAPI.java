// Stand-in for the UltimateStatistics API: the statistic this plug-in reads plus the setter the
// stand-in server's "stats" command uses.
package me.ixsaren.ultimatestatistics.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.ixsaren.ultimatestatistics.system.Enums.EventType;

public class UltimateStatisticsAPI {

    private static final Map<UUID, Map<EventType, Integer>> stats = new ConcurrentHashMap<>();

    // Only the "amount" column is kept: any other column has no value.
    public static Integer getStats(UUID uuid, EventType type, String column) {
        if (!column.equals("amount")) {
            return null;
        }
        Map<EventType, Integer> amounts = stats.get(uuid);
        return amounts == null ? 0 : amounts.getOrDefault(type, 0);
    }

    public static void setStats(UUID uuid, EventType type, int amount) {
        stats.computeIfAbsent(uuid, key -> new ConcurrentHashMap<>()).put(type, amount);
    }
}
