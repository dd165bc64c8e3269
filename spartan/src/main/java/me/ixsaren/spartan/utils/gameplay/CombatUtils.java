package me.ixsaren.spartan.utils.gameplay;

import me.ixsaren.spartan.configuration.ChecksConfig;
import me.ixsaren.spartan.world.state.PlayerData;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class CombatUtils {

    // A living entity other than the player, alive, in the player's world and of the given type
    // (null = any type). A player target must be online.
    public static boolean isValidTarget(PlayerData playerData, EntityType type, Entity entity) {
        return entity instanceof LivingEntity
                && !entity.isDead()
                && (type == null || entity.getType() == type)
                && !entity.getUniqueId().equals(playerData.getUuid())
                && entity.getWorld().equals(playerData.getWorld())
                && (!(entity instanceof Player) || ((Player) entity).isOnline());
    }

    // Degrees between the line of sight and the line from the eyes to the entity's centre: 0 when
    // aiming straight at it, 180 when facing away.
    public static double getDirection(PlayerData playerData, Entity entity) {
        Location location = entity.getLocation();
        return getAngle(playerData, location.getX(), location.getY() + entity.getHeight() / 2.0, location.getZ());
    }

    public static double getDistance(PlayerData playerData, Entity entity) {
        return playerData.getLocation().distance(entity.getLocation());
    }

    // 1.0 when the line of sight crosses the entity's vertical axis anywhere from its feet to its
    // head, down to 0.0 when facing away. Unlike getDirection, aiming high or low on the body is
    // not held against it.
    public static double getAccuracy(PlayerData playerData, Entity entity) {
        Location eyes = getEyes(playerData), location = entity.getLocation();
        Vector look = eyes.getDirection();
        double lookHorizontal = Math.hypot(look.getX(), look.getZ()),
                distance = Math.hypot(location.getX() - eyes.getX(), location.getZ() - eyes.getZ()),
                // The height the line of sight reaches over the horizontal distance to the entity.
                height = lookHorizontal > 0.0
                        ? eyes.getY() + look.getY() / lookHorizontal * distance
                        : location.getY() + entity.getHeight() / 2.0;
        height = Math.max(location.getY(), Math.min(height, location.getY() + entity.getHeight()));
        return 1.0 - getAngle(playerData, location.getX(), height, location.getZ()) / 180.0;
    }

    public static boolean isStrict() {
        return ChecksConfig.getBoolean("KillAura.strict");
    }

    private static Location getEyes(PlayerData playerData) {
        return playerData.getLocation().clone().add(0.0, playerData.getPlayer().getEyeHeight(), 0.0);
    }

    private static double getAngle(PlayerData playerData, double x, double y, double z) {
        Location eyes = getEyes(playerData);
        Vector target = new Vector(x - eyes.getX(), y - eyes.getY(), z - eyes.getZ());
        return target.lengthSquared() == 0.0 ? 0.0 : Math.toDegrees(eyes.getDirection().angle(target));
    }
}
