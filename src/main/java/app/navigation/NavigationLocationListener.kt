/*
 * Receives Mapbox navigation location updates and routes them by kind. With kind 0 the owner is a
 * MapNavigationController: each raw fix stores its accuracy and arrival time, sets accurateFix and
 * fades the popup on a poor fix, and matched results are ignored. With any other kind the owner is
 * a MapboxNavigationChannelHandler: raw fixes go out as a rawLocation event. Each map-matched
 * result moves the map controller's puck and viewport, updates the shared last fix or the
 * simulated platform location, and is sent as a location event with road and speed data.
 */
package app.navigation

import android.os.SystemClock
import app.platform.LastLocationHolder
import app.platform.PlatformHelper
import com.mapbox.common.location.Location
import com.mapbox.geojson.Point
import com.mapbox.navigation.core.trip.session.LocationMatcherResult
import com.mapbox.navigation.core.trip.session.LocationObserver

/**
 * Both branches cast owner without a check, so a kind that does not match the owner's type throws
 * ClassCastException on the first update.
 */
internal class NavigationLocationListener(
    private val kind: Int,
    private val owner: Any,
) : LocationObserver {
    override fun onNewRawLocation(rawLocation: Location) {
        when (kind) {
            0 -> {
                owner as MapNavigationController
                owner.horizontalAccuracy = rawLocation.horizontalAccuracy
                // elapsedRealtime is monotonic and keeps counting in deep sleep, so the age of the
                // fix is not affected by wall-clock changes.
                owner.lastFixElapsedMs = SystemClock.elapsedRealtime()
                // A fix is trusted only within 50 m accuracy; otherwise the popup is hidden.
                owner.accurateFix = owner.horizontalAccuracy
                    ?.takeIf { it.isFinite() && it >= 0.0 }
                    ?.let { it <= 50.0 }
                    ?: false
                // An accuracy of 49.0 gives true and keeps the popup. An accuracy of 51.0 gives
                // false, and so does a negative, NaN, infinite or null value; the popup then fades
                // out.
                if (!owner.accurateFix) owner.hidePopup(true)
            }
            else -> {
                val handler = owner as MapboxNavigationChannelHandler
                // Raw values go out unfiltered: a null bearing or speed stays null, and fixMs is
                // the fix's own timestamp, not its arrival time.
                handler.eventSink.sendEvent(
                    "rawLocation",
                    mapOf(
                        "lat" to rawLocation.latitude,
                        "lng" to rawLocation.longitude,
                        "bearing" to rawLocation.bearing,
                        "speed" to rawLocation.speed,
                        "accuracy" to rawLocation.horizontalAccuracy,
                        "fixMs" to rawLocation.timestamp,
                    ),
                )
            }
        }
    }

    override fun onNewLocationMatcherResult(result: LocationMatcherResult) {
        when (kind) {
            0 -> Unit
            else -> {
                val handler = owner as MapboxNavigationChannelHandler
                val controller = handler.mapController
                val enhancedLocation = result.enhancedLocation
                val keyPoints = result.keyPoints
                // The controller, puck and viewport are updated before the simulation check below,
                // so they follow simulated locations too.
                controller.hasLocation = true
                controller.location = enhancedLocation
                controller.matchedPoint = Point.fromLngLat(
                    enhancedLocation.longitude,
                    enhancedLocation.latitude,
                )

                controller.locationProvider?.changePosition(
                    enhancedLocation,
                    keyPoints,
                )
                // evaluate runs after onLocationChanged, so the viewport is recomputed from the
                // new location.
                controller.viewportDataSource?.apply {
                    onLocationChanged(enhancedLocation)
                    evaluate()
                }

                android.util.Log.d(
                    "WayGoNav",
                    "enhanced ${result.enhancedLocation.latitude},${result.enhancedLocation.longitude} " +
                        "offRoad=${result.isOffRoad} edge=${result.roadEdgeMatchProbability} " +
                        "keyPoints=${result.keyPoints.size}",
                )

                // Only real GPS fixes are recorded: simulated ones are left out, and clearly bad
                // fixes are filtered.
                if (!handler.simulating) {
                    val lat = enhancedLocation.latitude
                    val lng = enhancedLocation.longitude
                    val bearing = enhancedLocation.bearing
                    val speed = enhancedLocation.speed
                    val timeMs = enhancedLocation.timestamp
                    val offRoad = result.isOffRoad
                    // The arrival time comes from the monotonic clock and is kept apart from the
                    // fix's own timestamp, which is stored as sampledAtMs.
                    val nowMs = android.os.SystemClock.elapsedRealtime()
                    // The abs checks reject NaN and infinite values, because any comparison with
                    // NaN is false. The ranges then bound the degrees, so a latitude of 91.0 or a
                    // longitude of -180.5 is dropped.
                    val validRaw = kotlin.math.abs(lat) <= Double.MAX_VALUE &&
                        kotlin.math.abs(lng) <= Double.MAX_VALUE &&
                        lat in -90.0..90.0 && lng in -180.0..180.0
                    if (validRaw) {
                        val existing = LastLocationHolder.fix
                        // A fix replaces the stored one only if it is at least as new. With
                        // sampledAtMs 1000 stored, a fix at 999 is dropped and a fix at 1000
                        // replaces it.
                        if (existing == null || timeMs >= existing.sampledAtMs) {
                            // Bearing is kept only when it is finite, and speed only when it is
                            // finite and not negative. Otherwise that field is null, and the
                            // position is still stored.
                            LastLocationHolder.fix = LocationFix(
                                latitude = lat,
                                longitude = lng,
                                bearing = bearing
                                    ?.takeIf { kotlin.math.abs(it) <= Double.MAX_VALUE },
                                speed = speed
                                    ?.takeIf { kotlin.math.abs(it) <= Double.MAX_VALUE && it >= 0 },
                                sampledAtMs = timeMs,
                                offRoad = offRoad,
                                receivedAtElapsedMs = nowMs,
                            )
                        }
                    }
                }

                val speedLimitInfo = result.speedLimitInfo
                // Any exception from the speed computation becomes null, so a failure there does
                // not stop the location event below.
                val postedAndCurrentSpeed = runCatching {
                    handler.speedInfoApi.updatePostedAndCurrentSpeed(
                        result,
                        handler.distanceFormatterOptions.value,
                    )
                }.getOrNull()

                // currentRoad and lastLocation are set for every matched result, simulated or not.
                handler.currentRoad = result.road
                handler.lastLocation = result.enhancedLocation
                if (handler.simulating) {
                    val lat = enhancedLocation.latitude
                    val lng = enhancedLocation.longitude
                    val bearing = enhancedLocation.bearing
                    // The simulated platform location is skipped until PlatformHelper.isReady and
                    // whenever a coordinate is not finite.
                    if (PlatformHelper.isReady &&
                        kotlin.math.abs(lat) <= Double.MAX_VALUE && kotlin.math.abs(lng) <= Double.MAX_VALUE
                    ) {
                        // This synthetic Location is stamped with the wall-clock time of arrival,
                        // not with the fix's timestamp.
                        val loc = android.location.Location("waygo-simulated").apply {
                            latitude = lat
                            longitude = lng
                            time = System.currentTimeMillis()
                            if (bearing != null && kotlin.math.abs(bearing) <= Double.MAX_VALUE) {
                                // Bearing is left unset unless it is present and finite.
                                this.bearing = bearing.toFloat()
                            }
                        }
                        PlatformHelper.lastLocation = loc
                    }
                }
                // Every matched result is sent, including simulated ones. The posted and current
                // speed entries are null when the speed call above failed.
                handler.eventSink.sendEvent(
                    "location",
                    mapOf(
                        "lat" to enhancedLocation.latitude,
                        "lng" to enhancedLocation.longitude,
                        "bearing" to enhancedLocation.bearing,
                        "speed" to enhancedLocation.speed,
                        "accuracy" to enhancedLocation.horizontalAccuracy,
                        "fixMs" to enhancedLocation.timestamp,
                        "isOffRoad" to result.isOffRoad,
                        "offRoadProbability" to result.offRoadProbability,
                        "roadEdgeMatchProbability" to result.roadEdgeMatchProbability,
                        "isTeleport" to result.isTeleport,
                        "isDegradedMapMatching" to result.isDegradedMapMatching,
                        "inTunnel" to result.inTunnel,
                        "zLevel" to result.zLevel,
                        "keyPoints" to result.keyPoints.size,
                        "roadName" to result.road.components.joinToString(" ") {
                            // The road name is the text of each road component, joined with single
                            // spaces.
                            it.text
                        },
                        "speedLimit" to speedLimitInfo.speed,
                        "speedLimitUnit" to speedLimitInfo.unit.name,
                        "speedLimitSign" to speedLimitInfo.sign.name,
                        "postedSpeed" to postedAndCurrentSpeed?.postedSpeed,
                        "currentSpeed" to postedAndCurrentSpeed?.currentSpeed,
                        "postedSpeedUnit" to postedAndCurrentSpeed?.postedSpeedUnit?.name,
                        "speedSignConvention" to postedAndCurrentSpeed?.speedSignConvention?.name,
                    ),
                )
            }
        }
    }
}
