// Stand-in for the Navigation SDK's arrival observer: told when the driver reaches a stop or the destination.
package com.mapbox.navigation.core.arrival

import com.mapbox.navigation.base.trip.model.RouteLegProgress
import com.mapbox.navigation.base.trip.model.RouteProgress

interface ArrivalObserver {
    fun onWaypointArrival(routeProgress: RouteProgress)

    fun onNextRouteLegStart(routeLegProgress: RouteLegProgress)

    fun onFinalDestinationArrival(routeProgress: RouteProgress)
}
