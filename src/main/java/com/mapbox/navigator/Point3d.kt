/*
 * Holds one geometry point as three doubles, with value equality, a matching hash and a readable
 * text form.
 */
package com.mapbox.navigator

import java.io.Serializable
import java.util.Objects

/**
 * One point of a perceived feature's geometry, in the perception's own coordinates.
 */
class Point3d(
    val x: Double,
    val y: Double,
    val z: Double
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (other !is Point3d) {
            return false
        }
        // compareTo counts NaN as equal to NaN and 0.0 as unequal to -0.0, just as the boxed
        // Double hashing below does, so equal points always hash alike.
        return x.compareTo(other.x) == 0 &&
            y.compareTo(other.y) == 0 &&
            z.compareTo(other.z) == 0
    }

    override fun hashCode(): Int {
        return Objects.hash(x, y, z)
    }

    override fun toString(): String {
        return "Point3d(x=$x, y=$y, z=$z)"
    }
}
