// Stand-in helper of the Navigation SDK: a route's line decoded once, with distances along it in meters.
package com.mapbox.navigation.base.route

import com.mapbox.api.directions.v5.DirectionsCriteria
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.geojson.utils.PolylineUtils
import com.mapbox.turf.TurfConstants.UNIT_METERS
import com.mapbox.turf.TurfMeasurement
import com.mapbox.turf.TurfMisc

/** Where a point falls on the line: the nearest point, how far along it is and how far off. */
data class LineProjection(val point: Point, val along: Double, val offset: Double, val bearing: Double)

class RouteGeometry(val points: List<Point>) {
    // Distance from the start to each point, so "how far along" needs no walk over the line.
    private val cumulative = DoubleArray(points.size).also { d ->
        for (i in 1 until points.size) d[i] = d[i - 1] + TurfMeasurement.distance(points[i - 1], points[i], UNIT_METERS)
    }
    val length: Double get() = cumulative.lastOrNull() ?: 0.0

    fun project(point: Point): LineProjection {
        val nearest = TurfMisc.nearestPointOnLine(point, points, UNIT_METERS)
        val index = nearest.getNumberProperty("index").toInt().coerceIn(0, points.lastIndex)
        val snapped = nearest.geometry() as Point
        val along = cumulative[index] + TurfMeasurement.distance(points[index], snapped, UNIT_METERS)
        return LineProjection(snapped, along, nearest.getNumberProperty("dist").toDouble(), bearingAt(along))
    }

    fun pointAt(along: Double): Point =
        if (along <= 0.0) points.first() else TurfMeasurement.along(points, along, UNIT_METERS)

    /** The index of the segment that holds [along]; the last segment at or past the very end. */
    fun segmentAt(along: Double): Int =
        (cumulative.indexOfFirst { it > along } - 1).let { if (it < 0) (points.size - 2).coerceAtLeast(0) else it }

    fun bearingAt(along: Double): Double {
        if (points.size < 2) return 0.0
        val i = segmentAt(along)
        return (TurfMeasurement.bearing(points[i], points[i + 1]) + 360.0) % 360.0
    }

    fun slice(from: Double, to: Double): List<Point> =
        TurfMisc.lineSliceAlong(LineString.fromLngLats(points), from.coerceAtLeast(0.0), to.coerceAtMost(length), UNIT_METERS).coordinates()

    companion object {
        /** The route's own request says which polyline precision its geometry is encoded in. */
        fun of(route: DirectionsRoute): RouteGeometry {
            val precision = if (route.routeOptions()?.geometries() == DirectionsCriteria.GEOMETRY_POLYLINE) 5 else 6
            return RouteGeometry(PolylineUtils.decode(route.geometry() ?: "", precision))
        }
    }
}
