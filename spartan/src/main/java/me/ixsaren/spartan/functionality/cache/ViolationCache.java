/*
 * Keeps a set of punished hack types for each player UUID behind one class-wide lock, so each add,
 * remove and clear is atomic.
 */
package me.ixsaren.spartan.functionality.cache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

import me.ixsaren.spartan.system.Enums;

// Checks whose punishment already ran for a player in this reset period.
public class ViolationCache {

    private static final HashMap<UUID, HashSet<Enums.HackType>> punished = new HashMap<>();

    public static synchronized boolean addPunished(UUID uuid, Enums.HackType hackType) {
        // True only the first time a type is added for a player, so a caller can run the
        // punishment once.
        return punished.computeIfAbsent(uuid, k -> new HashSet<>()).add(hackType);
    }

    public static synchronized void removePunished(UUID uuid, Enums.HackType hackType) {
        HashSet<Enums.HackType> types = punished.get(uuid);

        if (types != null) {
            // An emptied set stays in the map until clear.
            types.remove(hackType);
        }
    }

    public static synchronized void clear() {
        punished.clear();
    }
}
