// Stand-in for the Bukkit API: only the members this plug-in calls.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.HandlerList;

public class EntityDeathEvent extends EntityEvent {

    private static final HandlerList handlers = new HandlerList();

    /**
     * Unlike Bukkit, takes no drops list or dropped experience.
     */
    public EntityDeathEvent(LivingEntity entity) {
        super(entity);
    }

    @Override
    public LivingEntity getEntity() {
        return (LivingEntity) entity;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
