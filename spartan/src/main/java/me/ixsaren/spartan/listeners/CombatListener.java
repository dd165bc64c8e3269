/*
 * Turns damage and deaths into combat state. Each hit by a player is recorded with AttackUtils and
 * starts the attacking and attacked cooldowns, and a hit between two players adds to a Duel kept
 * for that pair. A duel ends through concludeFor when a death names the killer. It ends through
 * judgeFight once both fighters have gone quiet, which a once-a-second task and the pair's next
 * hit check for. The duels map is used only by these handlers and that task, all on the server
 * thread.
 */
package me.ixsaren.spartan.listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.ixsaren.spartan.Register;
import me.ixsaren.spartan.combat.duel.Duel;
import me.ixsaren.spartan.combat.duel.Fighter;
import me.ixsaren.spartan.functionality.combat.attack.AttackUtils;
import me.ixsaren.spartan.system.PlayerDataManager;
import me.ixsaren.spartan.utils.gameplay.CombatUtils;
import me.ixsaren.spartan.world.state.PlayerData;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class CombatListener implements Listener {

    // Cooldowns (PlayerData.getCooldowns) that run while a player attacks or is attacked.
    public static final String ATTACKING = "combat=attacking", ATTACKED = "combat=attacked";
    /**
     * One second at the normal twenty ticks per second.
     */
    private static final int COMBAT_TICKS = 20;
    private static final String CPS = "combat=cps";

    // The running duel of each pair of players, keyed by the two names in sorted order.
    private static final HashMap<String, Duel> duels = new HashMap<>();

    static {
        // Scheduled only when the plugin is loaded, with the first run one second in and then
        // every 20 ticks.
        if (Register.isPluginLoaded()) {
            Bukkit.getScheduler().scheduleSyncRepeatingTask(Register.plugin, CombatListener::judgeExpired, 20L, 20L);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onDamage(EntityDamageByEntityEvent event) {
        Entity entity = event.getEntity();

        if (!(event.getDamager() instanceof Player)) {
            return;
        }
        Player attacker = (Player) event.getDamager();
        PlayerData attackerData = PlayerDataManager.getPlayerData(attacker.getUniqueId());

        if (attackerData == null) {
            return;
        }
        // Every click counts towards the clicks per second, over a window of one second.
        int cps = attackerData.getCounters().increment(CPS, 20);
        // Recorded before the cancel check, so AttackUtils also keeps cancelled attacks as
        // Cancelled.
        AttackUtils.record(attackerData, entity, event.isCancelled());

        // A cancelled hit still counts as a click, but it starts no cooldown and adds nothing to a
        // duel.
        if (event.isCancelled()) {
            return;
        }
        attackerData.getCooldowns().add(ATTACKING, COMBAT_TICKS);

        // Only hits on another player build duels, and the name check drops a player hurting
        // itself.
        if (entity instanceof Player && !entity.getName().equals(attacker.getName())) {
            Player defender = (Player) entity;
            PlayerData defenderData = PlayerDataManager.getPlayerData(defender.getUniqueId());

            // An untracked defender gets no cooldown, but the duel is still kept.
            if (defenderData != null) {
                defenderData.getCooldowns().add(ATTACKED, COMBAT_TICKS);
            }
            // The key is sorted, so Bob hitting Alice and Alice hitting Bob both use "Alice|Bob".
            String key = getKey(attacker.getName(), defender.getName());
            Duel duel = duels.get(key);

            // A fight left alone past the timeout is judged before a new one starts.
            if (duel != null && isOver(duel)) {
                duels.remove(key);
                duel.judgeFight();
                duel = null;
            }
            if (duel == null) {
                duel = new Duel(new Fighter(attacker), new Fighter(defender));
                duels.put(key, duel);
            }
            // The hit goes to element 0 of orderByName for the attacker's name, with the distance
            // to the defender and this second's click count.
            duel.orderByName(attacker.getName())[0].addHit(CombatUtils.getDistance(attackerData, defender), cps);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity(), killer = victim.getKiller();

        if (killer != null) {
            // Removed first so the timer cannot judge it again; a death without a player killer
            // leaves the duel to time out.
            Duel duel = duels.remove(getKey(killer.getName(), victim.getName()));

            if (duel != null) {
                duel.concludeFor(killer);
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        // Only the attack history is dropped here; the player's duels end through the timeout.
        AttackUtils.remove(event.getPlayer().getUniqueId());
    }

    private static void judgeExpired() {
        List<Duel> expired = new ArrayList<>();
        // expired.add always returns true, so isOver alone decides removal while each removed duel
        // is collected; judging after this pass keeps judgeFight out of the map iteration.
        duels.values().removeIf(duel -> isOver(duel) && expired.add(duel));

        for (Duel duel : expired) {
            duel.judgeFight();
        }
    }

    // Both sides have gone TIMEOUT_MS without a hit.
    private static boolean isOver(Duel duel) {
        return duel.getAttacker().isExpired() && duel.getDefender().isExpired();
    }

    private static String getKey(String name, String other) {
        return name.compareTo(other) < 0 ? name + "|" + other : other + "|" + name;
    }
}
