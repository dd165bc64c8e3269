package me.ixsaren.spartan.hooks.protocollib;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import me.ixsaren.spartan.Register;

import org.bukkit.entity.Player;

public class ProtocolLibListener {

    // Movement packets received per player since the last refresh.
    private static final Map<UUID, Integer> packetCounts = new ConcurrentHashMap<>();
    private static boolean registered = false;

    static void registerListeners() {
        // A settings reload runs this again; the adapter is added once.
        if (registered) {
            return;
        }
        ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(Register.plugin, ListenerPriority.MONITOR,
                PacketType.Play.Client.POSITION, PacketType.Play.Client.POSITION_LOOK,
                PacketType.Play.Client.LOOK, PacketType.Play.Client.FLYING) {
            @Override
            public void onPacketReceiving(PacketEvent event) {
                Player player = event.getPlayer();

                // Counted only while the hook is on; a temporary player (still logging in) has no
                // usable UUID yet.
                if (ProtocolLibHook.isProtocolLibEnabled() && !ProtocolLibHook.isTemporaryPlayer(player)) {
                    packetCounts.merge(player.getUniqueId(), 1, Integer::sum);
                }
            }
        });
        registered = true;
    }

    static boolean isRegistered() {
        return registered;
    }

    static void refresh() {
        packetCounts.clear();
    }

    public static int getPacketCount(UUID uuid) {
        return packetCounts.getOrDefault(uuid, 0);
    }
}
