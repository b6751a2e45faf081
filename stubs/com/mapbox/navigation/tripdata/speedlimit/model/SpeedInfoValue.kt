// Stand-in for the Navigation SDK's speed info value: the posted limit and the driver's speed, in one unit.
package com.mapbox.navigation.tripdata.speedlimit.model

import com.mapbox.navigation.base.speed.model.SpeedLimitSign
import com.mapbox.navigation.base.speed.model.SpeedUnit

/** postedSpeed is null where no limit is known. */
data class SpeedInfoValue(
    val postedSpeed: Int?,
    val currentSpeed: Int,
    val postedSpeedUnit: SpeedUnit,
    val speedSignConvention: SpeedLimitSign,
)
