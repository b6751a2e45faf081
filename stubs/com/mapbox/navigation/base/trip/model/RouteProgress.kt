// Stand-in for the Navigation SDK's route progress: where the driver is along the active route.
package com.mapbox.navigation.base.trip.model

import com.mapbox.api.directions.v5.models.LegStep
import com.mapbox.navigation.base.route.NavigationRoute

/**
 * INITIALIZED until the first fix on the route, TRACKING on it, UNCERTAIN when the fix is near but
 * not on it, OFF_ROUTE away from it and COMPLETE at the destination.
 */
enum class RouteProgressState { INITIALIZED, TRACKING, COMPLETE, OFF_ROUTE, UNCERTAIN }

/** distanceRemaining is in meters, up to the maneuver that ends the step. */
data class RouteStepProgress(val stepIndex: Int, val distanceRemaining: Float)

data class RouteLegProgress(val legIndex: Int, val currentStepProgress: RouteStepProgress?, val upcomingStep: LegStep?)

/** stale marks a progress repeated because no new fix came in time, so it no longer shows the present. */
data class RouteProgress(
    val navigationRoute: NavigationRoute,
    val currentLegProgress: RouteLegProgress?,
    val currentState: RouteProgressState,
    val stale: Boolean,
    val distanceRemaining: Float,
    val distanceTraveled: Float,
    val durationRemaining: Double,
    val fractionTraveled: Float,
)
