// Stand-in for the Bukkit API: only the members this plug-in calls.
package org.bukkit.entity;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface LivingEntity extends Entity {

    double getHealth();

    double getEyeHeight();

    boolean isGliding();

    boolean isSwimming();

    boolean hasPotionEffect(PotionEffectType type);

    PotionEffect getPotionEffect(PotionEffectType type);

    Player getKiller();
}
