// Stand-in for the Navigation SDK's router: builds a route straight through a request's coordinates, with no road network.
package com.mapbox.navigation.core.directions

import com.mapbox.api.directions.v5.DirectionsCriteria
import com.mapbox.api.directions.v5.models.BannerComponents
import com.mapbox.api.directions.v5.models.BannerInstructions
import com.mapbox.api.directions.v5.models.BannerText
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.api.directions.v5.models.LegAnnotation
import com.mapbox.api.directions.v5.models.LegStep
import com.mapbox.api.directions.v5.models.MaxSpeed
import com.mapbox.api.directions.v5.models.RouteLeg
import com.mapbox.api.directions.v5.models.RouteOptions
import com.mapbox.api.directions.v5.models.StepManeuver
import com.mapbox.api.directions.v5.models.VoiceInstructions
import com.mapbox.geojson.Point
import com.mapbox.geojson.utils.PolylineUtils
import com.mapbox.navigation.base.route.NavigationRoute
import com.mapbox.turf.TurfConstants.UNIT_METERS
import com.mapbox.turf.TurfMeasurement
import java.util.UUID
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * One leg; a step per segment between coordinates, each starting with a maneuver (depart, then a
 * turn whose modifier comes from the change of heading, and a last zero-length arrive step). A
 * step's banner and voice instructions announce the maneuver at its end, as the Directions API's do.
 */
internal object RouteBuilder {
    private class Maneuver(val type: String, val modifier: String?, val at: Point)

    fun build(options: RouteOptions): NavigationRoute {
        val coords = options.coordinates()
        val imperial = options.voiceUnits() == DirectionsCriteria.IMPERIAL
        val speed = cruiseSpeed(options.profile())
        val precision = if (options.geometries() == DirectionsCriteria.GEOMETRY_POLYLINE) 5 else 6
        val lengths = coords.zipWithNext { a, b -> TurfMeasurement.distance(a, b, UNIT_METERS) }
        val headings = coords.zipWithNext { a, b -> TurfMeasurement.bearing(a, b) }
        val maneuvers = coords.indices.map { i ->
            when (i) {
                0 -> Maneuver("depart", null, coords[i])
                coords.lastIndex -> Maneuver("arrive", null, coords[i])
                else -> modifier(headings[i - 1], headings[i]).let {
                    Maneuver(if (it == "straight") "continue" else "turn", it, coords[i])
                }
            }
        }
        val steps = maneuvers.indices.map { i ->
            val last = i == maneuvers.lastIndex
            val length = if (last) 0.0 else lengths[i]
            // The arrive step has no maneuver after it, so it tells of the arrival itself.
            val next = maneuvers[if (last) i else i + 1]
            val text = if (!last && next.type == "arrive") "Arrive at your destination" else instruction(next)
            LegStep.builder()
                .distance(length).duration(length / speed).weight(length / speed)
                .mode(if (options.profile().startsWith("driving")) "driving" else options.profile())
                // No road network is known, so a segment is named after the waypoint it leads to, if the request names it.
                .name(options.waypointNamesList()?.getOrNull(if (last) i else i + 1).orEmpty())
                .drivingSide(DRIVING_SIDE)
                .speedLimitSign(if (imperial) "mutcd" else "vienna")
                .geometry(PolylineUtils.encode(if (last) listOf(coords[i], coords[i]) else coords.subList(i, i + 2), precision))
                .maneuver(
                    StepManeuver.builder()
                        .rawLocation(doubleArrayOf(maneuvers[i].at.longitude(), maneuvers[i].at.latitude()))
                        .type(maneuvers[i].type).modifier(maneuvers[i].modifier)
                        .instruction(instruction(maneuvers[i]))
                        .build(),
                )
                .bannerInstructions(listOf(banner(next, text, length)))
                .voiceInstructions(voice(text, length, imperial))
                .build()
        }
        val distance = lengths.sum()
        // Where a road's limit is unknown the engine assumes the speed it plans the drive at.
        val limit = speed * if (imperial) 2.23694 else 3.6
        val leg = RouteLeg.builder()
            .distance(distance).duration(distance / speed).summary("").steps(steps)
            .annotation(
                LegAnnotation.builder()
                    .maxspeed(lengths.map { MaxSpeed.builder().speed(limit.roundToInt()).unit(if (imperial) "mph" else "km/h").build() }).build(),
            )
            .build()
        val route = DirectionsRoute.builder()
            .distance(distance).duration(distance / speed).weight(distance / speed).weightName("duration")
            .geometry(PolylineUtils.encode(coords, precision))
            .legs(listOf(leg)).routeOptions(options).voiceLanguage(options.language() ?: "en")
            .build()
        return NavigationRoute("${UUID.randomUUID()}#0", route, options)
    }

    /** The speed a drive is planned at, in m/s, by the kind of traveller the request names. */
    private fun cruiseSpeed(profile: String) = when (profile) {
        DirectionsCriteria.PROFILE_WALKING -> 5.0 / 3.6
        DirectionsCriteria.PROFILE_CYCLING -> 15.0 / 3.6
        else -> 50.0 / 3.6
    }

    /** The heading change picks the modifier: the wider the turn, the sharper it is called. */
    private fun modifier(before: Double, after: Double): String {
        val change = ((after - before + 540.0) % 360.0) - 180.0
        val side = if (change > 0) "right" else "left"
        return when (abs(change)) {
            in 0.0..20.0 -> "straight"
            in 20.0..60.0 -> "slight $side"
            in 60.0..120.0 -> side
            in 120.0..170.0 -> "sharp $side"
            else -> "uturn"
        }
    }

    private fun instruction(m: Maneuver) = when (m.type) {
        "depart" -> "Depart"
        "arrive" -> "You have arrived at your destination"
        else -> "${m.type.replaceFirstChar { it.uppercase() }} ${m.modifier}"
    }

    /** In effect from the step's start; turns carry the lanes that lead into them as a sub banner. */
    private fun banner(next: Maneuver, text: String, length: Double): BannerInstructions {
        val primary = BannerText.builder().text(text).type(next.type).modifier(next.modifier)
            .components(listOf(BannerComponents.builder().type(BannerComponents.TEXT).text(text).build()))
            .build()
        val lanes = next.modifier?.takeIf { next.type == "turn" }?.let { turn ->
            // The turning lane sits on the side the road turns to, beside a lane that goes on straight.
            val turning = BannerComponents.builder().type(BannerComponents.LANE).text("").directions(listOf(turn)).active(true).build()
            val straight = BannerComponents.builder().type(BannerComponents.LANE).text("").directions(listOf("straight")).active(false).build()
            if ("left" in turn || turn == "uturn") listOf(turning, straight) else listOf(straight, turning)
        }
        return BannerInstructions.builder().distanceAlongGeometry(length).primary(primary)
            .sub(lanes?.let { BannerText.builder().text("").type(next.type).modifier(next.modifier).components(it).build() })
            .build()
    }

    /** One announcement as the step starts and, on a long step, a reminder shortly before the maneuver. */
    private fun voice(text: String, length: Double, imperial: Boolean): List<VoiceInstructions> {
        val distance = if (imperial) "${(length * 3.28084).roundToInt()} feet" else "${length.roundToInt()} meters"
        val announcements = mutableListOf(length to if (length > 0.0) "In $distance, ${text.replaceFirstChar { it.lowercase() }}" else text)
        if (length > 2 * REMINDER_METERS) announcements += REMINDER_METERS to text
        return announcements.map { (at, words) ->
            VoiceInstructions.builder().distanceAlongGeometry(at).announcement(words).build()
        }
    }

    private const val DRIVING_SIDE = "right"
    private const val REMINDER_METERS = 60.0
}
