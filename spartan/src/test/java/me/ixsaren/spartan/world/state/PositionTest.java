package me.ixsaren.spartan.world.state;

import java.io.File;
import java.lang.reflect.Constructor;

import me.ixsaren.spartan.system.PlayerDataManager;
import standin.StandInServer;
import standin.StandInWorld;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PositionTest {

    static StandInServer server;

    @BeforeAll
    static void start() {
        server = StandInServer.start(new File("target/classes"));
    }

    static PlayerData join(String name) {
        server.run("join " + name + " 0.5 1 0.5");
        return PlayerDataManager.getPlayerData(Bukkit.getPlayer(name).getUniqueId());
    }

    @Test
    void blocksComeFromTheWorldThroughTheCache() throws Exception {
        PlayerData player = join("Reader");
        server.run("block 1 1 1 LADDER");
        Position feet = new Position(player, player.getLocation());

        assertEquals(Material.AIR, feet.getBlockSnapshot().getType());
        assertEquals(Material.STONE, feet.copy().add(0.0, -1.0, 0.0).getBlockSnapshot().getType());
        // A position on a block edge shares its block through the cache until the cache task runs.
        assertEquals(Material.LADDER, feet.copy().add(0.5, 0.0, 0.5).getBlockSnapshot().getType());
        server.run("block 1 1 1 WATER");
        assertEquals(Material.LADDER, feet.copy().add(0.5, 0.0, 0.5).getBlockSnapshot().getType());
        // Another world's block at the same coordinates is not taken from the cache.
        Constructor<StandInWorld> newWorld = StandInWorld.class.getDeclaredConstructor(StandInServer.class, String.class);
        newWorld.setAccessible(true);
        World other = newWorld.newInstance(server, "other");
        assertEquals(Material.AIR, new Position(player, new Location(other, 1.5, 1.0, 1.5)).getBlockSnapshot().getType());
        server.run("tick 2");
        BlockSnapshot water = feet.copy().add(0.5, 0.0, 0.5).getBlockSnapshot();
        assertEquals(Material.WATER, water.getType());
        assertTrue(water.isFluid());
        assertEquals(Material.WATER, water.getBlock().getType());
    }

    @Test
    void settersKeepBlockAndDirectionTrue() {
        PlayerData player = join("Mover");
        Position floor = new Position(player, player.getLocation()).add(0.0, -1.0, 0.0);
        assertEquals(Material.STONE, floor.getBlockSnapshot().getType());

        // The copy shares the floor's block; moving it up reads the air there and leaves the floor's.
        Position moved = floor.copy();
        moved.setY(1.5);
        assertEquals(Material.AIR, moved.getBlockSnapshot().getType());
        assertEquals(0, floor.getBlockSnapshot().getY());

        // A negative yaw, as the server reports it, turns the direction: -90 faces +X.
        moved.setYaw(-90.0F);
        assertEquals(1.0, moved.getDirection().getX(), 1e-9);
    }
}
