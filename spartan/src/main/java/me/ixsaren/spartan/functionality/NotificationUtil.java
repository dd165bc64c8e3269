package me.ixsaren.spartan.functionality;

import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

import me.ixsaren.spartan.functionality.notifications.CheckNames;
import me.ixsaren.spartan.functionality.notifications.MessageLocalizer;
import me.ixsaren.spartan.world.state.PlayerData;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

// Which of a player's violations staff with notifications on are told about.
public class NotificationUtil {

    private static final HashSet<UUID> pending = new HashSet<>();
    private static final HashMap<UUID, Integer> intervals = new HashMap<>(), lastSent = new HashMap<>();

    // The player's next counted violation is told to staff.
    public static synchronized void send(PlayerData playerData) {
        pending.add(playerData.getUuid());
    }

    // Staff are told about the player at most once every so many ticks.
    public static synchronized void update(PlayerData playerData, int ticks) {
        intervals.put(playerData.getUuid(), ticks);
    }

    // Called for each counted violation; severe ones skip the interval.
    public static void notify(PlayerData playerData, String message, boolean visible, boolean severe) {
        UUID uuid = playerData.getUuid();
        int tick = Bukkit.getCurrentTick();

        synchronized (NotificationUtil.class) {
            if (!pending.remove(uuid) && !visible) {
                return;
            }
            Integer last = lastSent.get(uuid);

            if (!severe && last != null && tick - last < intervals.getOrDefault(uuid, 0)) {
                return;
            }
            lastSent.put(uuid, tick);
        }
        for (Player staff : CheckNames.getPlayers()) {
            MessageLocalizer.send(staff, message);
        }
    }
}
