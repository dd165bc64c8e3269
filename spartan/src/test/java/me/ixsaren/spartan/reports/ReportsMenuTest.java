/*
 * Walks a staff player through the reports menu on one shared server. Tests run in Order order
 * because each one relies on the reports and players left by earlier ones. run sends a command and
 * then a tick and joins both outputs into one string. items reads the inventory lines of Staff1
 * after the first line, which holds the title. slotOf parses the slot of the first item containing
 * a text, and reportItems counts the items showing "Left Click to dismiss".
 */
package me.ixsaren.spartan.reports;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.StandInServer;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ReportsMenuTest {

    private static StandInServer server;

    @BeforeAll
    static void start() {
        server = StandInServer.start(new File("target/classes"));
        for (String name : new String[]{"Staff1", "Player2", "Player3", "Player5"}) {
            server.run("join " + name);
        }
        server.run("perm Staff1 spartan.info");
        server.run("perm Staff1 spartan.manage");
    }

    private static String run(String line) {
        // Both output lists are turned to text and concatenated, so callers search for a fragment
        // anywhere in either.
        return server.run(line) + "" + server.run("tick");
    }

    private static List<String> items() {
        List<String> items = server.run("inv Staff1");
        return items.subList(1, items.size());
    }

    private static int slotOf(String text) {
        for (String item : items()) {
            if (item.contains(text)) {
                // The slot is read from index 11 up to the first colon, which depends on every
                // item line having the same 11-character prefix.
                return Integer.parseInt(item.substring(11, item.indexOf(':')));
            }
        }
        // fail throws, so nothing is returned; its generic return type lets the call stand where
        // an int is needed.
        return fail("no item " + text);
    }

    private static long reportItems() {
        return items().stream().filter(item -> item.contains("Left Click to dismiss")).count();
    }

    @Test
    @Order(1)
    void staffSeesAndDismissesReportsOnce() {
        assertTrue(run("cmd Player2 spartan report Player3 KillAura aura").contains("You reported Player3 for: KillAura aura"));
        run("cmd Player2 spartan report Player3 MorePackets too fast");
        run("cmd Staff1 spartan");
        assertTrue(server.run("inv Staff1").get(0).contains("Main Menu"));
        run("click Staff1 " + slotOf("Reports") + " left");
        // The two reports against Player3 show as two report items. Dismissing the KillAura one
        // notifies both the console and Staff1.
        assertEquals(2, reportItems());
        int slot = slotOf("§7KillAura aura");

        String out = run("click Staff1 " + slot + " left");
        assertTrue(out.contains("[console] [AC] Dismissed report against Player3 with reason: KillAura aura"), out);
        assertTrue(out.contains("[Staff1] §2[AC]§r Dismissed report against Player3 with reason: KillAura aura"), out);
        // A second click on the same slot prints no dismissal, so a report is dismissed only once.
        // Slot 49 returns to the main menu, and reopening the reports shows one item.
        assertFalse(run("click Staff1 " + slot + " left").contains("Dismissed"));
        run("click Staff1 49 left");
        run("click Staff1 " + slotOf("Reports") + " left");
        assertEquals(1, reportItems());
    }

    @Test
    @Order(2)
    void rightClickTellsWhatIsKnown() {
        String out = run("click Staff1 " + slotOf("Player3") + " right");
        assertTrue(out.contains("[Staff1] §2[AC]§r Player3 is online."), out);
        // The total still counts the dismissed report, 2, while only 1 is pending.
        assertTrue(out.contains("Reports: 2 (1 pending)"), out);
    }

    private static String openReportsAndRightClick(String name) {
        run("cmd Staff1 spartan");
        run("click Staff1 " + slotOf("Reports") + " left");
        return run("click Staff1 " + slotOf(name) + " right");
    }

    // The profile was made while the player was offline; it then answers with the online player.
    @Test
    @Order(4)
    void aReportedPlayerIsListedOnceOnlineAndAfterARejoin() {
        // Player6 is reported before ever joining, so its profile exists while offline. After the
        // join, and again after a rejoin, the info still reports the player online.
        run("cmd Player2 spartan report Player6 speed hacks");
        run("join Player6 30.5 1 30.5");
        assertTrue(openReportsAndRightClick("Player6").contains("Player6 is online."));
        run("quit Player6");
        run("join Player6 30.5 1 30.5");
        assertTrue(openReportsAndRightClick("Player6").contains("Player6 is online."));
    }

    @Test
    @Order(5)
    void rightClickReadsTheLevelAfterAReset() {
        for (int i = 1; i <= 5; i++) {
            // Five moves rising 0.3 each, from y 1.3 to 2.5, give one IrregularMovements violation
            // at level 1.
            run("move Player6 30.5 " + (1 + i * 0.3) + " 30.5");
        }
        String info = openReportsAndRightClick("Player6");
        assertTrue(info.contains("IrregularMovements 1 (level 1)"), info);
        // 6100 ticks is past the 6000-tick timed reset noted in ViolationPipelineTest; the count
        // still reads 1 while the level reads 0.
        server.run("tick 6100");
        info = openReportsAndRightClick("Player6");
        assertTrue(info.contains("IrregularMovements 1 (level 0)"), info);
        run("quit Player6");
    }

    @Test
    @Order(6)
    void moreThan45ReportsArePagedAndBackLeadsToTheMainMenu() {
        // These 50 reports add to the ones already pending. The first page shows 45 report items,
        // slot 50 leads to page 2 with the rest, slot 48 leads back to page 1 and slot 49 returns
        // to the main menu.
        for (int i = 0; i < 50; i++) {
            server.run("cmd Player2 spartan report Player5 NoSwing " + i);
        }
        run("cmd Staff1 spartan");
        run("click Staff1 " + slotOf("Reports") + " left");
        assertEquals(45, reportItems());
        assertEquals(50, slotOf("§aPage 2"));
        run("click Staff1 50 left");
        assertTrue(server.run("inv Staff1").get(0).contains("(Page 2)"));
        assertEquals(6, reportItems());
        slotOf("§7NoSwing 49");
        assertEquals(48, slotOf("§cPage 1"));
        run("click Staff1 49 left");
        assertTrue(server.run("inv Staff1").get(0).contains("Main Menu"));
    }
}
