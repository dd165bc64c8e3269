/*
 * Checks that the registry tracks a player from join until quit. Two players join and move, and
 * one quits. After that only the other is listed, a lookup of the quitter returns null and its old
 * PlayerData reports removed, while the remaining player's registry entry is the same object
 * PlayerDataManager holds under its UUID.
 */
package me.ixsaren.spartan.listeners;

import java.io.File;

import me.ixsaren.spartan.features.tracking.PlayerRegistry;
import me.ixsaren.spartan.system.PlayerDataManager;
import me.ixsaren.spartan.world.state.PlayerData;
import standin.StandInServer;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ConnectionListenerTest {

    @Test
    void playerIsTrackedFromJoinUntilQuit() throws Exception {
        StandInServer server = StandInServer.start(new File("target/classes"));
        server.run("join Player1 0 1 0");
        server.run("join Player2");
        server.run("move Player1 0.2 1 0");
        server.run("move Player2 1 1 1");
        // The reference is taken before quit because afterward the registry returns null for this
        // name.
        PlayerData second = PlayerRegistry.getPlayer("Player2");
        server.run("quit Player2");

        assertEquals(1, PlayerRegistry.getPlayers().size());
        assertNull(PlayerRegistry.getPlayer("Player2"));
        assertTrue(second.isRemoved());

        PlayerData first = PlayerRegistry.getPlayer("Player1");
        assertSame(first, PlayerDataManager.getPlayerData(Bukkit.getPlayer("Player1").getUniqueId()));
        assertFalse(first.isRemoved());
    }
}
