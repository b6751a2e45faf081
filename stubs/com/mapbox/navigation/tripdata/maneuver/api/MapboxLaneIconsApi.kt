// Stand-in for the Navigation SDK's lane icons API: which drawable shows a lane, and whether to mirror it.
package com.mapbox.navigation.tripdata.maneuver.api

import com.mapbox.navigation.tripdata.maneuver.model.LaneIcon
import com.mapbox.navigation.tripdata.maneuver.model.LaneIndicator
import com.mapbox.navigation.ui.components.R

class MapboxLaneIconsApi {
    /**
     * An active lane shows the direction it is used for now, any other lane its first direction.
     * Where traffic keeps left, a turning lane is drawn as its right-hand twin mirrored, as the
     * icons are drawn for right-hand traffic. An unknown direction has no icon and throws.
     */
    fun getTurnLane(laneIndicator: LaneIndicator): LaneIcon {
        val shown = laneIndicator.activeDirection?.takeIf { laneIndicator.isActive && it in laneIndicator.directions }
            ?: laneIndicator.directions.firstOrNull()
            ?: throw IllegalArgumentException("A lane without directions has no icon")
        val mirrored = laneIndicator.drivingSide == "left" && shown != "straight"
        val drawn = when {
            !mirrored -> shown
            "left" in shown -> shown.replace("left", "right")
            else -> shown.replace("right", "left")
        }
        val drawable = when (drawn) {
            "straight" -> R.drawable.mapbox_lane_straight
            "left" -> R.drawable.mapbox_lane_left
            "right" -> R.drawable.mapbox_lane_right
            "slight left" -> R.drawable.mapbox_lane_slight_left
            "slight right" -> R.drawable.mapbox_lane_slight_right
            "sharp left" -> R.drawable.mapbox_lane_sharp_left
            "sharp right" -> R.drawable.mapbox_lane_sharp_right
            "uturn" -> R.drawable.mapbox_lane_uturn
            else -> throw IllegalArgumentException("No lane icon for direction \"$shown\"")
        }
        return LaneIcon(drawable, mirrored)
    }
}
