package me.ixsaren.spartan.handlers.identifiers;

import me.ixsaren.spartan.handlers.events.FlyingState;
import me.ixsaren.spartan.listeners.MovementListener;
import me.ixsaren.spartan.world.state.PlayerData;

public class FlyChecks {

    // Flying now or within the last two seconds (the move listener marks each flying move): a
    // player who stops flying keeps its flight speed while it falls back into plain physics.
    public static boolean isActive(PlayerData playerData) {
        return FlyingState.isActive(playerData)
                || !playerData.getCooldowns().isExpired(MovementListener.flyingKey);
    }
}
