// Stand-in for the Navigation SDK's speed info API: the posted limit and current speed in the driver's units.
package com.mapbox.navigation.tripdata.speedlimit.api

import com.mapbox.navigation.base.formatter.DistanceFormatterOptions
import com.mapbox.navigation.base.formatter.UnitType
import com.mapbox.navigation.base.speed.model.SpeedUnit
import com.mapbox.navigation.core.trip.session.LocationMatcherResult
import com.mapbox.navigation.tripdata.speedlimit.model.SpeedInfoValue
import kotlin.math.roundToInt

class MapboxSpeedInfoApi {
    /** Null when the fix has no speed, as there is then nothing to compare the limit with. */
    fun updatePostedAndCurrentSpeed(
        locationMatcherResult: LocationMatcherResult,
        distanceFormatterOptions: DistanceFormatterOptions,
    ): SpeedInfoValue? {
        val metersPerSecond = locationMatcherResult.enhancedLocation.speed ?: return null
        val unit = if (distanceFormatterOptions.unitType == UnitType.IMPERIAL) SpeedUnit.MILES_PER_HOUR else SpeedUnit.KILOMETERS_PER_HOUR
        val limit = locationMatcherResult.speedLimitInfo
        return SpeedInfoValue(
            postedSpeed = limit.speed?.let { (it * perMeterPerSecond(unit) / perMeterPerSecond(limit.unit)).roundToInt() },
            currentSpeed = (metersPerSecond * perMeterPerSecond(unit)).roundToInt(),
            postedSpeedUnit = unit,
            speedSignConvention = limit.sign,
        )
    }

    /** How many of [unit] one meter a second is. */
    private fun perMeterPerSecond(unit: SpeedUnit) = if (unit == SpeedUnit.MILES_PER_HOUR) 2.236936 else 3.6
}
