// Stand-in for the Navigation SDK's speed limit model: the posted limit where the driver is.
package com.mapbox.navigation.base.speed.model

enum class SpeedUnit { KILOMETERS_PER_HOUR, MILES_PER_HOUR }

/** VIENNA is the round European sign, MUTCD the rectangular one used in the Americas. */
enum class SpeedLimitSign { MUTCD, VIENNA }

/** speed is null where no limit is known. */
data class SpeedLimitInfo(val speed: Int?, val unit: SpeedUnit, val sign: SpeedLimitSign)
