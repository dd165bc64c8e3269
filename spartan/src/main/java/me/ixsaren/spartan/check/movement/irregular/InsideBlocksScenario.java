package me.ixsaren.spartan.check.movement.irregular;

import me.ixsaren.spartan.world.state.PlayerData;
import me.ixsaren.spartan.world.state.Position;

import org.bukkit.Material;

class InsideBlocksScenario {

    // Solid blocks a player can still be in: doors and gates when open, signs, banners, plates
    // and scaffolding.
    private static final String[] passable = {"DOOR", "GATE", "SIGN", "BANNER", "PLATE", "SCAFFOLDING"};

    private static boolean blocks(Position position) {
        Material type = position.getBlockSnapshot().getType();

        if (!type.isSolid()) {
            return false;
        }
        for (String name : passable) {
            if (type.name().contains(name)) {
                return false;
            }
        }
        return true;
    }

    // Moving into a solid block: feet level with the bottom of a solid block, or the head in one.
    static boolean run(PlayerData player, Position from, Position to, boolean boxMoved, String debugInfo) {
        boolean feet = to.getY() == Math.floor(to.getY()) && blocks(to),
                head = blocks(to.copy().add(0.0, player.getHeight() - 0.1, 0.0));

        if (feet || head) {
            // Stepping between block heights may graze a block once more than plain walking.
            return IrregularMovements.flagViolationDefault(player, to, debugInfo,
                    "inside-blocks=" + (feet ? "feet" : "head"), boxMoved ? 4 : 3);
        }
        return false;
    }
}
