package me.ixsaren.spartan.violation;

import java.io.File;

import me.ixsaren.spartan.Register;
import me.ixsaren.spartan.configuration.ConfigCache;
import me.ixsaren.spartan.features.tracking.PlayerRegistry;
import me.ixsaren.spartan.system.Enums.HackType;
import me.ixsaren.spartan.world.state.PlayerData;
import me.ixsaren.spartan.world.violations.Violation;
import standin.StandInServer;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ViolationRulesTest {

    static StandInServer server;

    @BeforeAll
    static void start() {
        server = StandInServer.start(new File("target/classes"));
    }

    /**
     * The join command must have registered the player before PlayerRegistry is asked for the
     * name.
     */
    static PlayerData join(String name) {
        server.run("join " + name);
        return PlayerRegistry.getPlayer(name);
    }

    /**
     * Passes the check's cached config and a fixed false flag; the tests assert the boolean
     * result, false when an ignore timer blocked the change and true when a negative value reset
     * the level.
     */
    static boolean set(PlayerData data, HackType type, int violations, String detail) {
        return ViolationTracker.setViolations(data, type, ConfigCache.getCheck(type), violations, detail, false);
    }

    @Test
    void levelsAreClampedAndNegativeValuesReset() {
        // Setting 150 must read back as 100, so stored levels are capped at 100.
        PlayerData data = join("Clamped");
        set(data, HackType.FastBreak, 150, "x");
        assertEquals(100, ViolationTracker.getViolations(data, HackType.FastBreak));

        // Reset mode stores the absolute value and skips the ignore timers.
        ViolationTracker.setLabelIgnoreTimer(data.getUuid(), "blocked", "test", 100);
        // The detail "blocked" matches the timer label just set, so this change is refused and the
        // level stays at 100.
        assertFalse(set(data, HackType.FastBreak, 4, "blocked"));
        // Given -5, the stored level becomes 5, its absolute value.
        assertTrue(set(data, HackType.FastBreak, -5, "blocked"));
        assertEquals(5, ViolationTracker.getViolations(data, HackType.FastBreak));
    }

    @Test
    void labelIgnoreTimersMatchContainedDetails() {
        PlayerData data = join("Labelled");
        // The label only has to appear inside the detail: "type: instant, overall: 7.5" contains
        // it, so that violation is not counted.
        ViolationTracker.setLabelIgnoreTimer(data.getUuid(), "type: instant", "test", 100);
        new Violation(data, HackType.MorePackets, "type: instant, overall: 7.5");
        assertEquals(0, ViolationTracker.getViolations(data, HackType.MorePackets));
        // "type: vertical" does not contain the label, so this one counts and the level goes from
        // 0 to 1.
        new Violation(data, HackType.MorePackets, "type: vertical");
        assertEquals(1, ViolationTracker.getViolations(data, HackType.MorePackets));
    }

    @Test
    void bypassOrderPutsOperatorsFirst() {
        // The op and permission commands come before the joins below.
        server.run("op Admin");
        server.run("perm Helper spartan.bypass.blockreach");
        server.run("perm Builder spartan.bypass");
        PlayerData admin = join("Admin"), helper = join("Helper"), builder = join("Builder");

        // Without op_bypass an operator is checked like anyone else.
        assertFalse(ViolationTracker.isBypassing(admin, HackType.BlockReach));
        new Violation(admin, HackType.BlockReach, "r: 6");
        assertEquals(1, ViolationTracker.getViolations(admin, HackType.BlockReach));

        // The per-check permission "spartan.bypass.blockreach" covers BlockReach only, so the same
        // player is still checked for KillAura.
        assertTrue(ViolationTracker.isBypassing(helper, HackType.BlockReach));
        assertFalse(ViolationTracker.isBypassing(helper, HackType.KillAura));
        // isBypassing also takes the Bukkit Player; the plain "spartan.bypass" permission covers
        // every check, so Builder's BlockReach violation below is not counted.
        assertTrue(ViolationTracker.isBypassing(Bukkit.getPlayer("Builder"), HackType.KillAura));
        new Violation(builder, HackType.BlockReach, "r: 6");
        assertEquals(0, ViolationTracker.getViolations(builder, HackType.BlockReach));

        // With op_bypass on, the operator bypasses as well, and the flag is turned off again
        // because other tests read the same config.
        Register.plugin.getConfig().set("op_bypass", true);
        assertTrue(ViolationTracker.isBypassing(admin, HackType.BlockReach));
        Register.plugin.getConfig().set("op_bypass", false);
    }
}
