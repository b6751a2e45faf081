// Stand-in for the Navigation SDK's replay route mapper: turns a route into a simulated drive along it.
package com.mapbox.navigation.core.replay.route

import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.navigation.base.route.RouteGeometry
import com.mapbox.navigation.core.replay.history.ReplayEventBase
import com.mapbox.navigation.core.replay.history.ReplayEventLocation
import com.mapbox.navigation.core.replay.history.ReplayEventUpdateLocation
import kotlin.math.ceil

class ReplayRouteMapper {
    /**
     * One fix a second along the route's line, driven at the route's own average speed and ending
     * exactly on its last point, so a replayed drive arrives.
     */
    fun mapDirectionsRouteGeometry(directionsRoute: DirectionsRoute): List<ReplayEventBase> {
        val line = RouteGeometry.of(directionsRoute)
        if (line.points.isEmpty()) return emptyList()
        val duration = directionsRoute.duration() ?: 0.0
        val speed = if (duration > 0.0) line.length / duration else 0.0
        val seconds = if (speed > 0.0) ceil(line.length / speed).toInt() else 0
        return (0..seconds).map { second ->
            val along = (second * speed).coerceAtMost(line.length)
            val point = line.pointAt(along)
            ReplayEventUpdateLocation(
                second.toDouble(),
                ReplayEventLocation(
                    lon = point.longitude(),
                    lat = point.latitude(),
                    accuracyHorizontal = SIMULATED_ACCURACY_METERS,
                    bearing = line.bearingAt(along),
                    speed = speed,
                ),
            )
        }
    }

    private companion object {
        // A clear-sky GPS fix, so a simulated drive passes the same accuracy checks as a good real one.
        const val SIMULATED_ACCURACY_METERS = 3.0
    }
}
