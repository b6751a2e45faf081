package app.navigation

import com.mapbox.api.directions.v5.models.BannerInstructions
import com.mapbox.api.directions.v5.models.VoiceInstructions
import com.mapbox.navigation.core.trip.session.TripSessionState

/**
 * The function that the instruction, trip-state and icon-fallback listeners invoke; kind picks
 * the event that reaches Dart.
 */
class CallbackRouter internal constructor(
    private val controller: MapboxNavigationChannelHandler,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            BANNER -> (value as BannerInstructions).let {
                controller.eventSink.sendEvent(
                    "banner",
                    mapOf(
                        "text" to it.primary().text(),
                        "maneuverType" to it.primary().type(),
                        "modifier" to it.primary().modifier(),
                        "distanceAlongGeometry" to it.distanceAlongGeometry(),
                        "lanes" to (it.sub()?.components()?.count { component -> component.type() == "lane" } ?: 0),
                    ),
                )
            }
            VOICE -> (value as VoiceInstructions).let {
                controller.eventSink.sendEvent(
                    "voice",
                    mapOf("announcement" to it.announcement(), "distanceAlongGeometry" to it.distanceAlongGeometry()),
                )
            }
            TRIP_SESSION -> controller.eventSink.sendEvent("tripSession", mapOf("state" to (value as TripSessionState).name))
            else -> controller.eventSink.sendEvent("iconFallback", mapOf("resource" to value))
        }
    }

    companion object {
        const val BANNER = 0
        const val VOICE = 1
        const val TRIP_SESSION = 2
        const val ICON_FALLBACK = 3
    }
}
