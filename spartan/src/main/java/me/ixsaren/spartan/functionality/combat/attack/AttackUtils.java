package me.ixsaren.spartan.functionality.combat.attack;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

import me.ixsaren.spartan.world.state.PlayerData;

import org.bukkit.entity.Entity;

public class AttackUtils {

    public enum AttackResult {
        None, // no such attack among the recent ones
        Hit,
        Cancelled // the damage event was cancelled, by this or another plug-in
    }

    private static class Attack {

        private final UUID target;
        private final AttackResult result;

        private Attack(UUID target, AttackResult result) {
            this.target = target;
            this.result = result;
        }
    }

    private static final int HISTORY = 10;
    // Each player's latest attacks on any entity, newest first (main thread only).
    private static final Map<UUID, LinkedList<Attack>> attacks = new HashMap<>();

    public static void record(PlayerData playerData, Entity entity, boolean cancelled) {
        LinkedList<Attack> list = attacks.computeIfAbsent(playerData.getUuid(), k -> new LinkedList<>());
        list.addFirst(new Attack(entity.getUniqueId(), cancelled ? AttackResult.Cancelled : AttackResult.Hit));

        if (list.size() > HISTORY) {
            list.removeLast();
        }
    }

    public static void remove(UUID uuid) {
        attacks.remove(uuid);
    }

    // The result of the player's n-th latest attack on this entity (0 = the latest).
    public static AttackResult getAttackResult(PlayerData playerData, Entity entity, int n) {
        LinkedList<Attack> list = attacks.get(playerData.getUuid());

        if (list != null) {
            for (Attack attack : list) {
                if (attack.target.equals(entity.getUniqueId()) && n-- == 0) {
                    return attack.result;
                }
            }
        }
        return AttackResult.None;
    }

    public static boolean isCancelled(AttackResult result) {
        return result == AttackResult.Cancelled;
    }
}
