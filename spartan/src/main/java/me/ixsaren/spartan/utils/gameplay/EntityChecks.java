package me.ixsaren.spartan.utils.gameplay;

import me.ixsaren.spartan.handlers.events.FlyingState;
import me.ixsaren.spartan.handlers.identifiers.VehicleState;
import me.ixsaren.spartan.hooks.protocollib.ProtocolLibHook;
import me.ixsaren.spartan.hooks.protocollib.ProtocolLibListener;
import me.ixsaren.spartan.listeners.CombatListener;
import me.ixsaren.spartan.world.state.PlayerData;
import me.ixsaren.spartan.world.state.Position;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

public class EntityChecks {

    // From this latency on, moves arrive in bursts and are not judged.
    private static final int lagLatency = 500;
    private static final double crowdDistance = 8.0, interactiveDistance = 1.5;

    // Walking and jumping on their own, with nothing else carrying the player.
    public static boolean isApplicable(PlayerData playerData) {
        return !VehicleState.isActive(playerData)
                && !isAbstractMovement(playerData)
                && !isExemptMovement(playerData);
    }

    public static int countNearby(PlayerData playerData) {
        return countNearbyEntities(playerData, crowdDistance, false);
    }

    public static int countNearbyEntities(PlayerData playerData, double distance, boolean playersOnly) {
        int count = 0;

        for (Entity entity : playerData.getNearbyEntities(distance, distance, distance)) {
            if (!playersOnly || entity instanceof Player) {
                count++;
            }
        }
        return count;
    }

    public static boolean isAttacking(PlayerData playerData) {
        return !playerData.getCooldowns().isExpired(CombatListener.ATTACKING);
    }

    public static boolean isBeingAttacked(PlayerData playerData) {
        return !playerData.getCooldowns().isExpired(CombatListener.ATTACKED);
    }

    // Movement packets counted by the ProtocolLib listener, 0 without ProtocolLib.
    public static int getPacketCount(PlayerData playerData) {
        return ProtocolLibHook.isProtocolLibEnabled() ? ProtocolLibListener.getPacketCount(playerData.getUuid()) : 0;
    }

    public static boolean hasLevitation(PlayerData playerData) {
        return playerData.hasPotionEffect(PotionEffectType.LEVITATION);
    }

    // Effects that carry the player through the air.
    public static boolean hasAirAbilities(PlayerData playerData) {
        return hasLevitation(playerData) || hasSlowFalling(playerData);
    }

    public static boolean hasSlowFalling(PlayerData playerData) {
        return playerData.hasPotionEffect(PotionEffectType.SLOW_FALLING);
    }

    // Gliding with an elytra follows its own physics.
    public static boolean isAbstractMovement(PlayerData playerData) {
        return playerData.getPlayer().isGliding();
    }

    // Moves no movement check judges: a dead player's, and flight the server allows.
    public static boolean isExemptMovement(PlayerData playerData) {
        return playerData.getPlayer().isDead() || FlyingState.isActive(playerData);
    }

    // A boat, minecart or shulker next to the player, which pushes or carries it.
    public static boolean isNearInteractive(PlayerData playerData) {
        for (Entity entity : playerData.getNearbyEntities(interactiveDistance, interactiveDistance, interactiveDistance)) {
            String type = entity.getType().name();

            if (type.contains("BOAT") || type.contains("MINECART") || type.contains("SHULKER")) {
                return true;
            }
        }
        return false;
    }

    // A solid block at the position plus the offset, under the centre or a corner of the feet.
    public static boolean hasBlock(PlayerData playerData, Position position, double x, double y, double z) {
        return BlockChecks.isInsideBlock(position.copy().add(x, y, z), true);
    }

    // Exempt from every check, or with lagging set, too far behind to be judged.
    public static boolean isExempt(PlayerData playerData, boolean lagging) {
        return playerData.isExempt() || (lagging && playerData.getLatency() >= lagLatency);
    }

    public static boolean isImmune(PlayerData playerData) {
        return playerData.getPlayer().isInvulnerable();
    }
}
