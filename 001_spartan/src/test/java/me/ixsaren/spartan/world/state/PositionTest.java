package me.ixsaren.spartan.world.state;

import java.io.File;

import me.ixsaren.spartan.system.PlayerDataManager;
import standin.StandInServer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PositionTest {

    @Test
    void blocksComeFromTheWorldThroughTheCache() {
        StandInServer server = StandInServer.start(new File("target/classes"));
        server.run("join Reader 0.5 1 0.5");
        server.run("block 1 1 1 LADDER");
        PlayerData player = PlayerDataManager.getPlayerData(Bukkit.getPlayer("Reader").getUniqueId());
        Position feet = new Position(player, player.getLocation());

        assertEquals(Material.AIR, feet.getBlockSnapshot().getType());
        assertEquals(Material.STONE, feet.copy().add2(0.0, -1.0, 0.0).getBlockSnapshot().getType());
        // A position on a block edge shares its block through the cache until the cache task runs.
        assertEquals(Material.LADDER, feet.copy().add2(0.5, 0.0, 0.5).getBlockSnapshot().getType());
        server.run("block 1 1 1 WATER");
        assertEquals(Material.LADDER, feet.copy().add2(0.5, 0.0, 0.5).getBlockSnapshot().getType());
        server.run("tick 2");
        BlockSnapshot water = feet.copy().add2(0.5, 0.0, 0.5).getBlockSnapshot();
        assertEquals(Material.WATER, water.getType());
        assertTrue(water.isFluid());
        assertEquals(Material.WATER, water.getBlock().getType());
    }
}
