/*
 * Static numeric helpers for rounding, truncation and three-dimensional distance; ceilToInt,
 * roundDecimals and simplify only delegate to ceil and round.
 */
package me.ixsaren.spartan.utils.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

import me.ixsaren.spartan.world.state.Position;

import org.bukkit.Location;

public class MathUtils {

    public static int floor(double value) {
        return (int) Math.floor(value);
    }

    public static int ceil(double value) {
        return (int) Math.ceil(value);
    }

    public static int ceilToInt(double value) {
        return ceil(value);
    }

    public static int roundToInt(double value) {
        // Math.round on a double returns a long that is cast to int; halves go up, so 2.5 gives 3
        // and -2.5 gives -2.
        return (int) Math.round(value);
    }

    // Drops the fraction: 2.9 gives 2 and -2.9 gives -2.
    public static int toInt(double value) {
        return (int) value;
    }

    // Half up to the given decimals; infinite and NaN values are returned as they are.
    public static double round(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        // Going through Double.toString rounds the decimal the double prints as, so 1.005 at two
        // decimals gives 1.01 instead of being cut by its binary value.
        return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    public static double roundDecimals(double value, int decimals) {
        return round(value, decimals);
    }

    // A ratio rounded to two decimals, so that 7 / 12 reads 0.58.
    public static double simplify(double value) {
        return round(value, 2);
    }

    public static double distance(double x1, double x2, double y1, double y2, double z1, double z2) {
        // Arguments pair up per axis (x1 with x2, then y, then z), not point by point.
        double x = x1 - x2, y = y1 - y2, z = z1 - z2;
        return Math.sqrt(x * x + y * y + z * z);
    }

    public static double getDistance(Position position, Location location) {
        return position.distanceTo(location);
    }
}
