// Stand-in for the Navigation SDK's replay events: what the replayer plays back, here the driver's fixes.
package com.mapbox.navigation.core.replay.history

/** eventTimestamp is in seconds; only the gaps between events matter when they are played. */
interface ReplayEventBase {
    val eventTimestamp: Double
}

/** One fix as a device would have reported it; readings it did not have stay null. */
data class ReplayEventLocation(
    val lon: Double,
    val lat: Double,
    val accuracyHorizontal: Double?,
    val bearing: Double?,
    val speed: Double?,
)

data class ReplayEventUpdateLocation(
    override val eventTimestamp: Double,
    val location: ReplayEventLocation,
) : ReplayEventBase
