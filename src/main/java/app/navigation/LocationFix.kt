/*
 * Holds one location fix with optional bearing and speed plus two timestamps.
 */
package app.navigation

data class LocationFix(
    val latitude: Double,
    val longitude: Double,
    val bearing: Double?,
    val speed: Double?,
    val sampledAtMs: Long,
    val offRoad: Boolean,
    val receivedAtElapsedMs: Long
)
