// Stand-in for the Mapbox common location record: one fix as the navigation engine and the map pass it around.
package com.mapbox.common.location

/**
 * Optional readings stay null when the source did not measure them, so callers can tell "unknown"
 * from zero; the timestamp is wall-clock epoch milliseconds.
 */
data class Location(
    val latitude: Double,
    val longitude: Double,
    val bearing: Double?,
    val speed: Double?,
    val horizontalAccuracy: Double?,
    val timestamp: Long,
) {
    class Builder {
        private var latitude = 0.0
        private var longitude = 0.0
        private var bearing: Double? = null
        private var speed: Double? = null
        private var horizontalAccuracy: Double? = null
        private var timestamp = 0L

        fun latitude(latitude: Double) = apply { this.latitude = latitude }
        fun longitude(longitude: Double) = apply { this.longitude = longitude }
        fun bearing(bearing: Double?) = apply { this.bearing = bearing }
        fun speed(speed: Double?) = apply { this.speed = speed }
        fun horizontalAccuracy(horizontalAccuracy: Double?) = apply { this.horizontalAccuracy = horizontalAccuracy }
        fun timestamp(timestamp: Long) = apply { this.timestamp = timestamp }

        fun build() = Location(latitude, longitude, bearing, speed, horizontalAccuracy, timestamp)
    }
}
