/*
 * With none of the hooked plug-ins present, joins a player and checks that the McMMO, ProtocolLib,
 * global-ban, VeinMiner and ViaRewind hooks all report off or empty, covering status queries,
 * packet counting after a move, an event fired from outside and a forced config option.
 */
package me.ixsaren.spartan.hooks;

import java.io.File;

import me.ixsaren.spartan.Register;
import me.ixsaren.spartan.compatibility.manual.ViaRewind;
import me.ixsaren.spartan.features.tracking.PlayerRegistry;
import me.ixsaren.spartan.hooks.globalbans.GlobalBansHook;
import me.ixsaren.spartan.hooks.mcmmo.McMMOHook;
import me.ixsaren.spartan.hooks.protocollib.ProtocolLibHook;
import me.ixsaren.spartan.hooks.veinminer.VeinMinerHook;
import me.ixsaren.spartan.system.Enums.HackType;
import me.ixsaren.spartan.utils.gameplay.EntityChecks;
import me.ixsaren.spartan.violation.ViolationTracker;
import me.ixsaren.spartan.world.state.PlayerData;
import standin.StandInServer;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

// No hooked plug-in installed: every hook stays off, even when forced.
class HooksAbsentTest {

    @Test
    void nothingInstalledNothingAnswers() {
        StandInServer server = StandInServer.start(new File("target/classes"));
        server.run("join Player1");
        PlayerData data = PlayerRegistry.getPlayer("Player1");

        assertFalse(McMMOHook.isMcMMOEnabled() || McMMOHook.isHandEmpty(data) || McMMOHook.isAnyAbilityActive(data)
                || McMMOHook.isTreeFellerActive(data) || McMMOHook.isMiningBoosted(data) || McMMOHook.hasNearbyOwnedWolf(data));
        assertFalse(ProtocolLibHook.isProtocolLibEnabled() || ProtocolLibHook.isTemporaryPlayer(data.getPlayer()));
        server.run("move Player1 0.5 1 0.7");
        // Zero after a real move shows that no packets were counted for the player.
        assertEquals(0, EntityChecks.getPacketCount(data));
        assertEquals(0, GlobalBansHook.getPunishedPlayerCount());

        // A vein-mine event from elsewhere is not acted on.
        Bukkit.getPluginManager().callEvent(new wtf.choco.veinminer.api.event.PlayerVeinMineEvent(data.getPlayer()));
        // VeinMiner reports off, and no NoSwing exemption was recorded for the player after the
        // event.
        assertFalse(VeinMinerHook.isVeinMinerEnabled() || ViolationTracker.isExempt(data, HackType.NoSwing));

        // The force option is set and ViaRewind reloaded so the forced setting is read, yet the
        // hook still reports disabled.
        Register.plugin.getConfig().set("Hooks.force.ViaRewind", true);
        ViaRewind.reload();
        assertFalse(ViaRewind.isEnabled());
    }
}
