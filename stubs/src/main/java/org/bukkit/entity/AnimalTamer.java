// Stand-in for the Bukkit API: only the members this plug-in calls.
package org.bukkit.entity;

import java.util.UUID;

public interface AnimalTamer {

    String getName();

    UUID getUniqueId();
}
