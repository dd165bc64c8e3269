// Stand-in for the Bukkit API: only the members this plug-in calls.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public interface Entity {

    Location getLocation();

    World getWorld();

    UUID getUniqueId();

    EntityType getType();

    String getName();

    List<Entity> getNearbyEntities(double x, double y, double z);

    boolean teleport(Location location);

    boolean isDead();

    boolean isOnGround();

    boolean isInsideVehicle();

    boolean isInvulnerable();

    double getHeight();

    Vector getVelocity();
}
