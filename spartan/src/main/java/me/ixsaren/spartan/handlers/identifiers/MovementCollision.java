package me.ixsaren.spartan.handlers.identifiers;

import me.ixsaren.spartan.utils.gameplay.EntityChecks;
import me.ixsaren.spartan.utils.gameplay.MotionChecks;
import me.ixsaren.spartan.world.state.PlayerData;
import me.ixsaren.spartan.world.state.Position;

public class MovementCollision {

    // A ceiling within a jump's reach above the head, which cuts vertical motion short.
    public static boolean collides(PlayerData playerData, Position position) {
        return EntityChecks.hasBlock(playerData, position, 0.0, playerData.getHeight() + MotionChecks.jumpMotion[0], 0.0);
    }
}
