/*
 * Holds an immutable result of a nearest-point query on a route: a geometry index, t, and two
 * distance values. Instances come only from Builder.build, since the constructor is private;
 * toBuilder copies the current values back into a Builder to make modified copies. equals and
 * hashCode use all four fields, and toString prints them in declaration order.
 */
package com.mapbox.directions.route

import java.io.Serializable
import java.util.Objects

class NearestPointOnRoute : Serializable {
    private constructor(
        geometryIndex: Int,
        t: Double,
        distanceAlongMeters: Double,
        distanceToRouteMeters: Double,
    ) {
        this.geometryIndex = geometryIndex
        this.t = t
        this.distanceAlongMeters = distanceAlongMeters
        this.distanceToRouteMeters = distanceToRouteMeters
    }

    val geometryIndex: Int

    val t: Double

    val distanceAlongMeters: Double

    val distanceToRouteMeters: Double
    override fun equals(o: Any?): Boolean {
        if (o is NearestPointOnRoute) {
            // Doubles are compared with compareTo, a total order: NaN equals NaN while 0.0 and
            // -0.0 differ, which keeps equals consistent with the boxed-Double hashing in
            // hashCode.
            return (geometryIndex == o.geometryIndex &&
                    t.compareTo(o.t) == 0 &&
                    distanceAlongMeters.compareTo(o.distanceAlongMeters) == 0 &&
                    distanceToRouteMeters.compareTo(o.distanceToRouteMeters) == 0)
        }
        return false
    }

    override fun hashCode(): Int {
        return Objects.hash(
            geometryIndex,
            t,
            distanceAlongMeters,
            distanceToRouteMeters
        )
    }

    /**
     * The returned Builder starts with all four current values, so calling build() on it unchanged
     * gives an object equal to this one.
     */
    fun toBuilder(): Builder {
        return Builder(
            geometryIndex, t, distanceAlongMeters,
            distanceToRouteMeters
        )
            .setGeometryIndex(geometryIndex)
            .setT(t)
            .setDistanceAlongMeters(distanceAlongMeters)
            .setDistanceToRouteMeters(distanceToRouteMeters)
    }

    override fun toString(): String {
        val stringBuilder = StringBuilder()
        // Example output: NearestPointOnRoute(geometryIndex=3, t=0.5, distanceAlongMeters=120.0,
        // distanceToRouteMeters=4.2).
        stringBuilder.append("NearestPointOnRoute(")
        stringBuilder.append("geometryIndex=$geometryIndex")
        stringBuilder.append(", t=$t")
        stringBuilder.append(", distanceAlongMeters=$distanceAlongMeters")
        stringBuilder.append(", distanceToRouteMeters=$distanceToRouteMeters")
        stringBuilder.append(')')
        return stringBuilder.toString()
    }

    /**
     * Mutable with public vars, so fields can be set directly or through the chaining setters,
     * each of which returns this same builder.
     */
    class Builder(
        var geometryIndex: Int,
        var t: Double,
        var distanceAlongMeters: Double,
        var distanceToRouteMeters: Double,
    ) {
        fun build(): NearestPointOnRoute {
            return NearestPointOnRoute(
                geometryIndex, t, distanceAlongMeters,
                distanceToRouteMeters
            )
        }

        fun setGeometryIndex(
            geometryIndex: Int,
        ): Builder {
            this.geometryIndex = geometryIndex
            return this
        }

        fun setT(
            t: Double,
        ): Builder {
            this.t = t
            return this
        }

        fun setDistanceAlongMeters(
            distanceAlongMeters: Double,
        ): Builder {
            this.distanceAlongMeters = distanceAlongMeters
            return this
        }

        fun setDistanceToRouteMeters(
            distanceToRouteMeters: Double,
        ): Builder {
            this.distanceToRouteMeters = distanceToRouteMeters
            return this
        }
    }
}
