/*
 * Starts a server with only the legacy VeinMiner plug-in, joins one player and fires a vein-mine.
 * It then checks that the hook reports itself enabled, that the same four checks are exempt right
 * away, and that 31 ticks later GhostHand is counted again.
 */
package me.ixsaren.spartan.hooks.veinminer;

import java.io.File;

import me.ixsaren.spartan.features.tracking.PlayerRegistry;
import me.ixsaren.spartan.system.Enums.HackType;
import me.ixsaren.spartan.violation.ViolationTracker;
import me.ixsaren.spartan.world.state.PlayerData;
import standin.StandInServer;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

// Only the older VeinMiner API installed: its event alone starts the ignore timers.
class LegacyVeinMinerTest {

    @Test
    void legacyVeinMineIgnoresChecks() {
        StandInServer server = StandInServer.start(new File("target/classes"), "VeinMinerLegacy");
        server.run("join Player1");
        PlayerData data = PlayerRegistry.getPlayer("Player1");
        server.run("veinmine Player1");

        assertTrue(VeinMinerHook.isVeinMinerEnabled());
        for (HackType type : new HackType[]{HackType.NoSwing, HackType.FastBreak, HackType.BlockReach, HackType.GhostHand}) {
            assertTrue(ViolationTracker.isExempt(data, type));
        }
        // 31 ticks is past the ignore window, so the GhostHand exemption has run out.
        server.run("tick 31");
        assertFalse(ViolationTracker.isExempt(data, HackType.GhostHand));
    }
}
