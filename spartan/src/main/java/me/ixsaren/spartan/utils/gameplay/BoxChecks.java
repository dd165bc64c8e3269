package me.ixsaren.spartan.utils.gameplay;

import me.ixsaren.spartan.world.state.PlayerData;
import me.ixsaren.spartan.world.state.Position;

public class BoxChecks {

    // Block tops sit on multiples of 1/64 of a block: carpets 1/16, lily pads 3/32, slabs 1/2,
    // beds 9/16, soul sand 7/8, farmland 15/16.
    private static final double unit = 1.0 / 64.0;
    // The height a player walks up without jumping.
    public static final double stepHeight = 0.6;

    // The fraction of the value is the height of a block top; full also counts 0, the top of a
    // full block.
    public static boolean isBlockHeight(double box, boolean full) {
        double units = (box - Math.floor(box)) / unit;
        double rounded = Math.rint(units);
        return Math.abs(units - rounded) < 1.0E-6 && (full || (rounded != 0.0 && rounded != 64.0));
    }

    // A y coordinate that lies on a block top.
    public static boolean isBoundary(double y, boolean full) {
        return isBlockHeight(y, full);
    }

    // A vertical difference a block top explains, such as stepping onto a slab.
    public static boolean isValid(double difference, boolean full) {
        return isBlockHeight(Math.abs(difference), full);
    }

    // Walking up onto a block: a rise of at most the step height straight from the ground, ending
    // on a block top with a solid block under the new feet.
    public static boolean isStepping(PlayerData playerData, Position from, double motion, double box, int airTicks) {
        return motion > 0.0
                && motion <= stepHeight
                && airTicks <= 1
                && isBlockHeight(box, true)
                && EntityChecks.hasBlock(playerData, from, 0.0, motion - 0.01, 0.0);
    }
}
