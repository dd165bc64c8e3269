package me.ixsaren.spartan.hooks;

import java.io.File;

import me.ixsaren.spartan.Register;
import me.ixsaren.spartan.compatibility.manual.CustomKnockback;
import me.ixsaren.spartan.compatibility.manual.OldCombatMechanics;
import me.ixsaren.spartan.compatibility.manual.ViaRewind;
import me.ixsaren.spartan.features.tracking.PlayerRegistry;
import me.ixsaren.spartan.hooks.globalbans.GlobalBansHook;
import me.ixsaren.spartan.hooks.mcmmo.McMMOHook;
import me.ixsaren.spartan.hooks.protocollib.ProtocolLibHook;
import me.ixsaren.spartan.hooks.protocollib.ProtocolLibListener;
import me.ixsaren.spartan.hooks.veinminer.VeinMinerHook;
import me.ixsaren.spartan.system.Enums.HackType;
import me.ixsaren.spartan.utils.gameplay.EntityChecks;
import me.ixsaren.spartan.violation.ViolationTracker;
import me.ixsaren.spartan.world.state.PlayerData;
import standin.StandInServer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

// Every hooked plug-in installed, with the default options.
class HooksTest {

    /**
     * Shared by all tests and started once before any of them runs, so state left by one test is
     * seen by the next.
     */
    static StandInServer server;

    @BeforeAll
    static void start() {
        server = StandInServer.start(new File("target/classes"), "mcMMO", "ProtocolLib", "VeinMiner", "GlobalBans",
                "CustomKnockback", "OldCombatMechanics", "ViaRewind");
    }

    /**
     * The command line is a name optionally followed by coordinates; the text before the first
     * space is the lookup key, so "Lumber 0.5 1 0.5" returns the data for Lumber.
     */
    static PlayerData join(String line) {
        server.run("join " + line);
        return PlayerRegistry.getPlayer(line.split(" ")[0]);
    }

    @Test
    void veinMineIgnoresFourChecksFor30Ticks() {
        // NoSwing is not exempt before the vein-mine. It is exempt for all four checks 20 ticks
        // after it, and FastBreak is no longer exempt after 31 ticks in total, which puts the end
        // of the ignore window between those two counts.
        PlayerData data = join("Miner");
        assertFalse(ViolationTracker.isExempt(data, HackType.NoSwing));
        server.run("veinmine Miner");
        server.run("tick 20");
        for (HackType type : new HackType[]{HackType.NoSwing, HackType.FastBreak, HackType.BlockReach, HackType.GhostHand}) {
            assertTrue(ViolationTracker.isExempt(data, type));
        }
        server.run("tick 11");
        assertFalse(ViolationTracker.isExempt(data, HackType.FastBreak));

        // With the option off the hook switches off at the next update.
        Register.plugin.getConfig().set("Hooks.VeinMiner", false);
        VeinMinerHook.updateVeinMinerHooks();
        server.run("veinmine Miner");
        // The earlier timers ran out at tick 31, so a NoSwing exemption here could only come from
        // this new event; false shows the event is ignored once the hook is updated with the
        // option off.
        assertFalse(ViolationTracker.isExempt(data, HackType.NoSwing));
    }

    @Test
    void mcMMOAnswersFromItsState() {
        // Other stands two blocks from Lumber along x and is the target of the attack further
        // down.
        PlayerData data = join("Lumber 0.5 1 0.5"), other = join("Other 2.5 1 0.5");
        assertTrue(McMMOHook.isHandEmpty(data));
        assertFalse(McMMOHook.isAnyAbilityActive(data) || McMMOHook.isTreeFellerActive(data));
        server.run("mcmmo Lumber treefeller on");
        assertTrue(McMMOHook.isAnyAbilityActive(data) && McMMOHook.isTreeFellerActive(data));
        // Tree feller is switched off before super breaker is switched on, so the next assertion
        // shows isAnyAbilityActive true from super breaker alone while isTreeFellerActive is
        // false.
        server.run("mcmmo Lumber treefeller off");
        server.run("mcmmo Lumber superbreaker on");
        assertTrue(McMMOHook.isAnyAbilityActive(data) && !McMMOHook.isTreeFellerActive(data));

        // With a pickaxe in the main hand, isHandEmpty turns false, and isMiningBoosted is still
        // false until the attack below.
        data.getPlayer().getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND_PICKAXE));
        assertFalse(McMMOHook.isHandEmpty(data) || McMMOHook.isMiningBoosted(data));
        server.run("attack Lumber Other 0");
        assertTrue(McMMOHook.isMiningBoosted(data));
        // No wolf is spawned anywhere in this test, so hasNearbyOwnedWolf answers false.
        assertFalse(McMMOHook.hasNearbyOwnedWolf(data));
    }

    @Test
    void protocolLibCountsPacketsAndKnowsTemporaryPlayers() {
        PlayerData data = join("Sender");
        server.run("packets Sender 3");
        server.run("move Sender 0.5 1 0.7");
        // The three sent packets plus the one move give 4, and refreshProtocolLib sets the count
        // back to 0.
        assertEquals(4, EntityChecks.getPacketCount(data));
        ProtocolLibHook.refreshProtocolLib();
        assertEquals(0, EntityChecks.getPacketCount(data));

        // The "temp" word joins Login as a temporary player; its two packets leave the listener's
        // count for its UUID at 0, and a normal player is not reported as temporary.
        server.run("join Login temp");
        server.run("packets Login 2");
        assertTrue(ProtocolLibHook.isTemporaryPlayer(Bukkit.getPlayer("Login")));
        assertEquals(0, ProtocolLibListener.getPacketCount(Bukkit.getPlayer("Login").getUniqueId()));
        assertFalse(ProtocolLibHook.isTemporaryPlayer(data.getPlayer()));
    }

    @Test
    void globalBansCountOnlyWithItsOption() {
        server.run("globalban Cheater");
        // The ban happens while the option is off. The count then goes from 0 to 1 by switching
        // the option on alone, with no further ban, so the option is read each time the count is
        // asked for.
        assertEquals(0, GlobalBansHook.getPunishedPlayerCount());
        Register.plugin.getConfig().set("Hooks.GlobalBans", true);
        assertEquals(1, GlobalBansHook.getPunishedPlayerCount());
        // Set back to false because the config is shared with the other tests.
        Register.plugin.getConfig().set("Hooks.GlobalBans", false);
    }

    @Test
    void manualCompatibilityFollowsOptionsAndForcing() {
        // With the default options all three start enabled.
        assertTrue(CustomKnockback.isEnabled() && OldCombatMechanics.isEnabled() && ViaRewind.isEnabled());
        Register.plugin.getConfig().set("Hooks.knockback", false);
        Register.plugin.getConfig().set("Hooks.OldCombatMechanics", false);
        Register.plugin.getConfig().set("Hooks.force.OldCombatMechanics", true);
        // reload makes each class read the changed options. CustomKnockback follows its own option
        // and turns off, while the force option keeps OldCombatMechanics enabled even though its
        // own option is false.
        CustomKnockback.reload();
        OldCombatMechanics.reload();
        assertFalse(CustomKnockback.isEnabled());
        assertTrue(OldCombatMechanics.isEnabled());
    }
}
