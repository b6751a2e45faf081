// Stand-in for the Navigation SDK's maneuver arrow API and view: the arrow at the next maneuver, drawn into the style.
package com.mapbox.navigation.ui.maps.route.arrow.api

import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.maps.Style
import com.mapbox.navigation.base.route.RouteGeometry
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.ui.maps.route.arrow.model.ClearArrowsValue
import com.mapbox.navigation.ui.maps.route.arrow.model.InvalidPointError
import com.mapbox.navigation.ui.maps.route.arrow.model.RouteArrowOptions
import com.mapbox.navigation.ui.maps.route.arrow.model.UpdateManeuverArrowValue
import com.mapbox.navigation.ui.maps.route.line.api.json
import com.mapbox.navigation.ui.maps.route.line.api.rgba
import com.mapbox.turf.TurfMeasurement

/** The arrow follows the route from a little before the upcoming maneuver to a little after it. */
class MapboxRouteArrowApi {
    // The last route's decoded line, as progress comes every second for the same route.
    private var line: Pair<String, RouteGeometry>? = null

    fun addUpcomingManeuverArrow(routeProgress: RouteProgress): Expected<InvalidPointError, UpdateManeuverArrowValue> {
        val upcoming = routeProgress.currentLegProgress?.upcomingStep
        val stepLeft = routeProgress.currentLegProgress?.currentStepProgress?.distanceRemaining
        if (upcoming == null || stepLeft == null || upcoming.maneuver().type() == "arrive") {
            // Arriving takes no turn, so there is nothing for an arrow to show.
            return Expected.createError(InvalidPointError("No upcoming maneuver to point an arrow at"))
        }
        val route = routeProgress.navigationRoute
        val geometry = line?.takeIf { it.first == route.id }?.second
            ?: RouteGeometry.of(route.directionsRoute).also { line = route.id to it }
        val at = routeProgress.distanceTraveled.toDouble() + stepLeft
        val shaft = geometry.slice(at - ARROW_HALF_METERS, at + ARROW_HALF_METERS)
        if (shaft.size < 2) return Expected.createError(InvalidPointError("The route is too short around the maneuver for an arrow"))
        val head = Feature.fromGeometry(shaft.last())
        head.addNumberProperty("bearing", TurfMeasurement.bearing(shaft[shaft.size - 2], shaft.last()))
        return Expected.createValue(UpdateManeuverArrowValue(Feature.fromGeometry(LineString.fromLngLats(shaft)), head))
    }

    fun clearArrows(): ClearArrowsValue = ClearArrowsValue()

    private companion object {
        const val ARROW_HALF_METERS = 30.0
    }
}

/** A shaft line layer and a head symbol layer over two GeoJSON sources. */
class MapboxRouteArrowView(private val options: RouteArrowOptions) {
    /** An error (such as no maneuver ahead) hides the arrow rather than leaving an old one pointing. */
    fun renderManeuverUpdate(style: Style, expected: Expected<InvalidPointError, UpdateManeuverArrowValue>) {
        val value = expected.value ?: return render(style, ClearArrowsValue())
        initializeLayers(style)
        style.setStyleSourceProperty(SHAFT_SOURCE, "data", json(FeatureCollection.fromFeature(value.arrowShaft).toJson()))
        style.setStyleSourceProperty(HEAD_SOURCE, "data", json(FeatureCollection.fromFeature(value.arrowHead).toJson()))
    }

    fun render(style: Style, clearArrowsValue: ClearArrowsValue) {
        for (source in listOf(SHAFT_SOURCE, HEAD_SOURCE)) {
            if (style.styleSourceExists(source)) style.setStyleSourceProperty(source, "data", json(EMPTY))
        }
    }

    private fun initializeLayers(style: Style) {
        for (source in listOf(SHAFT_SOURCE, HEAD_SOURCE)) {
            if (!style.styleSourceExists(source)) style.addStyleSource(source, json("""{"type":"geojson","data":$EMPTY}"""))
        }
        val color = rgba(options.arrowColor)
        var above = options.aboveLayerId?.takeIf { style.styleLayerExists(it) }
        for ((id, layer) in listOf(
            SHAFT_LAYER to """"type":"line","source":"$SHAFT_SOURCE","line-color":"$color","line-width":7.0,"line-cap":"butt"""",
            HEAD_LAYER to """"type":"symbol","source":"$HEAD_SOURCE","icon-color":"$color","icon-rotate":["get","bearing"],"icon-rotation-alignment":"map"""",
        )) {
            if (!style.styleLayerExists(id)) {
                // The style adds below a layer, so "above X" is below whatever sits on X, or on top.
                val layers = style.styleLayers
                style.addStyleLayer(json("""{"id":"$id",$layer}"""), above?.let { layers.getOrNull(layers.indexOf(it) + 1) })
            }
            above = id
        }
    }

    private companion object {
        const val SHAFT_SOURCE = "mapbox-navigation-arrow-shaft-source"
        const val HEAD_SOURCE = "mapbox-navigation-arrow-head-source"
        const val SHAFT_LAYER = "mapbox-navigation-arrow-shaft-layer"
        const val HEAD_LAYER = "mapbox-navigation-arrow-head-layer"
        const val EMPTY = """{"type":"FeatureCollection","features":[]}"""
    }
}
