// Stand-in for the Navigation SDK's lane models: one lane of a banner's lane guidance, and the icon that shows it.
package com.mapbox.navigation.tripdata.maneuver.model

/** drawableResId is a drawable resource; shouldFlip asks for it to be drawn mirrored left to right. */
data class LaneIcon(val drawableResId: Int, val shouldFlip: Boolean)

/** activeDirection is which of the lane's directions the route takes, when the lane is the one to use. */
class LaneIndicator private constructor(
    val directions: List<String>,
    val isActive: Boolean,
    val activeDirection: String?,
    val drivingSide: String,
) {
    class Builder {
        private var directions: List<String> = emptyList()
        private var isActive = false
        private var activeDirection: String? = null
        private var drivingSide = "right"

        fun directions(directions: List<String>) = apply { this.directions = directions.toList() }
        fun isActive(isActive: Boolean) = apply { this.isActive = isActive }
        fun activeDirection(activeDirection: String?) = apply { this.activeDirection = activeDirection }
        fun drivingSide(drivingSide: String) = apply { this.drivingSide = drivingSide }
        fun build() = LaneIndicator(directions, isActive, activeDirection, drivingSide)
    }
}
