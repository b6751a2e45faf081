package com.mapbox.directions.route

import com.google.flatbuffers.FlatBufferBuilder
import com.mapbox.bindgen.DataRef
import com.mapbox.geojson.Point
import org.junit.Assert.assertEquals
import org.junit.Test

class NearestPointOnGeometryTest {
    // 0.01 degrees east along the equator, then 0.01 degrees north.
    private val route = DataRef(FlatBufferBuilder(64).run {
        startVector(16, 3, 8)
        for (d in doubleArrayOf(0.0, 0.0, 0.01, 0.0, 0.01, 0.01).reversed()) addDouble(d)
        finish(endVector())
        dataBuffer()
    })

    @Test
    fun eachMeasureFindsTheNearestPointOnTheGeometry() {
        // 0.001 degrees east of the second segment, 40% of the way along it.
        val point = Point.fromLngLat(0.011, 0.004)
        val found = listOf(
            DirectionsRouteGeometryUtils.nearestPointOnGeometryCheapRuler(route, 0, 0, point),
            DirectionsRouteGeometryUtils.nearestPointOnGeometryTurf(route, 0, 0, point),
            DirectionsRouteGeometryUtils.nearestPointOnGeometryEcef(route, 0, 0, point),
        )
        for (nearest in found) {
            assertEquals(1, nearest.geometryIndex)
            assertEquals(0.4, nearest.t, 0.001)
            // About 1113 m along the first segment and 442 m along the second; the sphere that
            // turf measures on makes a degree of latitude some 6 m longer than the ellipsoid does.
            assertEquals(1556.0, nearest.distanceAlongMeters, 2.0)
            assertEquals(111.3, nearest.distanceToRouteMeters, 0.2)
        }
        // The initializer runs after the arguments seed the builder, so what it sets wins.
        val first = found[0]
        val rebuilt = nearestPointOnRoute(0, 0.0, 0.0, 0.0) {
            geometryIndex = first.geometryIndex
            setT(first.t)
            distanceAlongMeters = first.distanceAlongMeters
            setDistanceToRouteMeters(first.distanceToRouteMeters)
        }
        assertEquals(first, rebuilt)
    }
}
