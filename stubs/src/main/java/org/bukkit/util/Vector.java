// Stand-in for the Bukkit API: only the members this plug-in calls.
package org.bukkit.util;

/**
 * Unlike Bukkit's Vector, no equals or hashCode is defined, so two vectors compare by identity.
 */
public class Vector implements Cloneable {

    private double x, y, z;

    public Vector() {
    }

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vector setX(double x) {
        this.x = x;
        return this;
    }

    public Vector setY(double y) {
        this.y = y;
        return this;
    }

    public Vector setZ(double z) {
        this.z = z;
        return this;
    }

    public double dot(Vector v) {
        return x * v.x + y * v.y + z * v.z;
    }

    public double lengthSquared() {
        return x * x + y * y + z * z;
    }

    public double length() {
        return Math.sqrt(lengthSquared());
    }

    // The angle to another vector in radians.
    public float angle(Vector v) {
        double cos = Math.min(Math.max(dot(v) / (length() * v.length()), -1.0), 1.0);
        return (float) Math.acos(cos);
    }

    @Override
    public Vector clone() {
        try {
            return (Vector) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }
}
