/*
 * Builds a paged 54-slot chest menu of player reports and handles clicks in it. openPage checks
 * access, then on the scheduler fills the menu with report heads from getPageReports and adds Back
 * and page buttons. getPageReports counts only reports whose reported profile has a non-null
 * player, skipping those that belong to earlier pages. handleClick recognises the menu by its
 * title prefix and acts on the clicked item's display name: go back, change page, dismiss a report
 * on left click, or hand any other click to ReportHandler.
 */
package me.ixsaren.spartan.reports;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.ixsaren.spartan.configuration.Messages;
import me.ixsaren.spartan.functionality.notifications.MessageLocalizer;
import me.ixsaren.spartan.functionality.checks.ViolationChecks;
import me.ixsaren.spartan.violation.CheckBypass;
import me.ixsaren.spartan.configuration.Config;
import me.ixsaren.spartan.violation.PermissionUtil;
import me.ixsaren.spartan.features.tracking.FightStats;
import me.ixsaren.spartan.system.Scheduler;
import me.ixsaren.spartan.playerdata.Report;
import me.ixsaren.spartan.world.state.PlayerData;
import me.ixsaren.spartan.utils.text.LoreFormatter;
import me.ixsaren.spartan.utils.inventory.InventoryUtils;
import me.ixsaren.spartan.system.Enums;
import me.ixsaren.spartan.system.ServerConfig;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ReportsMenu {
    /**
     * Shared by the title built in openPage and the check in handleClick, so a change here affects
     * both the menu and its click handling.
     */
    private static final String REPORTS_MENU_PREFIX = "Reports Menu ";
    /**
     * Up to 45 report heads per page; the fixed buttons use slots 48, 49 and 50 of the 54-slot
     * inventory.
     */
    private static final int PAGE_SIZE = 45;

    public static void openMenu(PlayerData info) {
        openPage(info, 1);
    }

    /**
     * page is 1-based and is written into both the title and the page-button names, which
     * handleClick later parses back.
     */
    public static void openPage(PlayerData info, int page) {
        Player player = info.getPlayer();

        // Nothing is opened if ViolationChecks.isAllowed rejects the player; the menu itself is
        // built inside Scheduler.run.
        if (ViolationChecks.isAllowed(player, info, true)) {
            Scheduler.run(() -> {
                boolean bedrock = ServerConfig.isEnabled();
                Inventory inventory = Bukkit.createInventory(player, 54, REPORTS_MENU_PREFIX + "(Page " + page + ")");

                LinkedList<Report> reports = getPageReports(page);
                boolean ignore = CheckBypass.isEnabled();

                for (Report report : reports) {
                    ArrayList<String> instructions = new ArrayList<>(5);
                    instructions.add("§cLeft Click to dismiss this report.");
                    instructions.add("§eRight Click to learn more info.");
                    String name = report.getReportedName();
                    InventoryUtils.add(inventory, "§4" + name, LoreFormatter.format("§7" + report.getReason(), instructions), FightStats.getHead(name), -1);
                }
                // The previous-page button appears only from page 2 on, and only when neither
                // CheckBypass nor ServerConfig is enabled.
                if (page > 1 && !ignore && !bedrock) {
                    InventoryUtils.add(inventory, "§cPage " + (page - 1), null, new ItemStack(Config.modernMaterials ? Material.GRAY_DYE : Material.getMaterial("INK_SACK"), 1, (short) 8), 48);
                }
                InventoryUtils.add(inventory, "§4Back", null, new ItemStack(Material.ARROW), 49);

                // A full page of 45 reports is taken as a sign that more may follow; when
                // ServerConfig is enabled and ready, the button is shown regardless of the count.
                if ((reports.size() == PAGE_SIZE && !ignore) || (bedrock && ServerConfig.isReady(false))) { // Check next page
                    InventoryUtils.add(inventory, "§aPage " + (page + 1), null, new ItemStack(Config.modernMaterials ? Material.LIME_DYE : Material.getMaterial("INK_SACK"), 1, (short) 10), 50);
                }
                Scheduler.openInventory(player, inventory);
            });
        }
    }

    public static boolean handleClick(Player player, PlayerData info, ItemStack item, String title, ClickType click) {
        if (!title.startsWith(REPORTS_MENU_PREFIX)) {
            return false;
        }
        String display = item.getItemMeta().getDisplayName();
        // Drops the first two characters when the name starts with a prefix, so "§4Back" becomes
        // "Back"; for report heads this leaves the reported player's name.
        String action = display.startsWith("§") ? display.substring(2) : display;

        if (!PermissionUtil.has(player, Enums.Permission.info)) {
            player.sendMessage(Messages.get("no_permission"));
            player.closeInventory();
        } else if (action.equals("Back")) {
            MainMenu.open(info);
        } else if (action.startsWith("Page")) {
            if (ServerConfig.isEnabled() && ServerConfig.isReady(false)) {
                ReportNavigator.navigate(info, false);
            } else {
                // For a button named "Page 3", substring(5) yields "3".
                openPage(info, Integer.parseInt(action.substring(5)));
            }
        } else if (click.isLeftClick()) {
            List<String> lore = item.getItemMeta().getLore();

            if (lore != null) {
                int size = lore.size();

                // Lore with fewer than three lines is ignored, since the reason is read from index
                // 2 on.
                if (size >= 3) {
                    if (PermissionUtil.has(player, Enums.Permission.manage)) {
                        boolean dismissed = false;
                        StringBuilder builder = new StringBuilder();

                        // The stripped lore lines from index 2 onward are joined to rebuild the
                        // reason text that is compared with each report.
                        for (int i = 2; i < size; i++) {
                            builder.append(LoreFormatter.strip(lore.get(i)));
                        }

                        String reason = builder.toString();

                        // Only the first undismissed report of that player with an exactly equal
                        // reason is dismissed.
                        for (Report report : FightStats.getProfile(action).getViolationLog().getReports()) {
                            if (!report.isDismissed()) {
                                if (report.getReason().equals(reason)) {
                                    report.dismiss(action, player, true);
                                    dismissed = true;
                                    break;
                                }
                            }
                        }

                        if (!dismissed) {
                            MessageLocalizer.send(player, "Player report not found or already dismissed.");
                        }
                        // The clicked head shrinks or is removed from the open menu whether or not
                        // a matching report was found.
                        int amount = item.getAmount();

                        if (amount > 1) {
                            item.setAmount(amount - 1);
                        } else {
                            player.getOpenInventory().getTopInventory().removeItem(item);
                        }
                    } else {
                        player.sendMessage(Messages.get("no_permission"));
                        player.closeInventory();
                    }
                }
            }
        } else {
            // Any click on a report head that is not a left click closes the menu and passes the
            // name to ReportHandler.
            player.closeInventory();
            ReportHandler.handle(info, action);
        }
        // Returning true tells the caller that the click belonged to this menu.
        return true;
    }

    public static LinkedList<Report> getAllReports() {
        return FightStats.getReports(null, 3, true);
    }

    private static LinkedList<Report> getPageReports(int page) {
        // While FightStats is enabled but not ready, the page gets no reports and shows only its
        // buttons.
        if (FightStats.isEnabled() && !FightStats.isReady()) {
            return new LinkedList<>();
        }
        int counted = 0;
        // For page 3 the offset is 90: the first 90 counted reports are skipped and up to the next
        // 45 are kept.
        int offset = (page - 1) * PAGE_SIZE;
        LinkedList<Report> items = new LinkedList<>();

        for (Report report : getAllReports()) {
            if (FightStats.getProfile(report.getReportedName()).getPlayer() != null) {
                counted++;

                if (counted > offset) { // Add only page items
                    items.add(report);

                    if (items.size() == PAGE_SIZE) {
                        break;
                    }
                }
            }
        }
        return items;
    }
}
