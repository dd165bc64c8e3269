// Stand-in for the Bukkit API: only the members this plug-in calls.
package org.bukkit.potion;

// The stand-in server gives no potion effects, so none is made.
public class PotionEffect {

    private int amplifier;

    public int getAmplifier() {
        return amplifier;
    }
}
