// Stand-in for the Navigation SDK's trip session types: its state, the matched location and road, and the observers of each update.
package com.mapbox.navigation.core.trip.session

import com.mapbox.api.directions.v5.models.BannerInstructions
import com.mapbox.api.directions.v5.models.VoiceInstructions
import com.mapbox.common.location.Location
import com.mapbox.navigation.base.speed.model.SpeedLimitInfo
import com.mapbox.navigation.base.trip.model.RouteProgress

enum class TripSessionState { STARTED, STOPPED }

data class RoadComponent(val text: String)

/** The name parts of the road the driver is on; none where the road has no name. */
data class Road(val components: List<RoadComponent>)

/**
 * A fix as the engine understood it: enhancedLocation is snapped onto the route when close to it,
 * and keyPoints lead up to it (the last one is enhancedLocation). zLevel is null where no road
 * level is known.
 */
data class LocationMatcherResult(
    val enhancedLocation: Location,
    val keyPoints: List<Location>,
    val isOffRoad: Boolean,
    val offRoadProbability: Float,
    val roadEdgeMatchProbability: Float,
    val isTeleport: Boolean,
    val isDegradedMapMatching: Boolean,
    val inTunnel: Boolean,
    val zLevel: Int?,
    val road: Road,
    val speedLimitInfo: SpeedLimitInfo,
)

interface LocationObserver {
    fun onNewRawLocation(rawLocation: Location)

    fun onNewLocationMatcherResult(result: LocationMatcherResult)
}

fun interface RouteProgressObserver {
    fun onRouteProgressChanged(routeProgress: RouteProgress)
}

fun interface OffRouteObserver {
    fun onOffRouteStateChanged(offRoute: Boolean)
}

fun interface BannerInstructionsObserver {
    fun onNewBannerInstructions(instructions: BannerInstructions)
}

fun interface VoiceInstructionsObserver {
    fun onNewVoiceInstructions(instructions: VoiceInstructions)
}

fun interface TripSessionStateObserver {
    fun onSessionStateChanged(state: TripSessionState)
}
