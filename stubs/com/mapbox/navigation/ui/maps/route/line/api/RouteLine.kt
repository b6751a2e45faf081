// Stand-in for the Navigation SDK's route line API and view: routes and progress to line values, drawn into the style.
package com.mapbox.navigation.ui.maps.route.line.api

import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.Value
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.maps.Style
import com.mapbox.navigation.base.route.NavigationRoute
import com.mapbox.navigation.base.route.RouteGeometry
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.ui.base.util.MapboxNavigationConsumer
import com.mapbox.navigation.ui.maps.route.line.model.MapboxRouteLineApiOptions
import com.mapbox.navigation.ui.maps.route.line.model.MapboxRouteLineViewOptions
import com.mapbox.navigation.ui.maps.route.line.model.RouteLineClearValue
import com.mapbox.navigation.ui.maps.route.line.model.RouteLineError
import com.mapbox.navigation.ui.maps.route.line.model.RouteLineUpdateValue
import com.mapbox.navigation.ui.maps.route.line.model.RouteSetValue

/** Answers each call at once through its consumer; it keeps only which route is the primary one. */
class MapboxRouteLineApi(private val options: MapboxRouteLineApiOptions) {
    private var primary: NavigationRoute? = null

    fun setNavigationRoutes(newRoutes: List<NavigationRoute>, consumer: MapboxNavigationConsumer<Expected<RouteLineError, RouteSetValue>>) {
        primary = newRoutes.firstOrNull()
        // Each line here is only the route's geometry tagged with its id, and no waypoint source
        // is built, while the SDK's RouteSetValue also carries traffic data and the origin and
        // destination waypoints.
        consumer.accept(Expected.createValue(RouteSetValue(lines(newRoutes.take(1)), lines(newRoutes.drop(1)))))
    }

    /** The vanishing point is where the progress puts the driver; progress of another route is an error. */
    fun updateWithRouteProgress(routeProgress: RouteProgress, consumer: MapboxNavigationConsumer<Expected<RouteLineError, RouteLineUpdateValue>>) {
        val id = primary?.id
        consumer.accept(
            when {
                id != routeProgress.navigationRoute.id ->
                    Expected.createError(RouteLineError("Progress is for route ${routeProgress.navigationRoute.id}, the line shows $id"))
                !options.vanishingRouteLineEnabled -> Expected.createError(RouteLineError("The vanishing route line is disabled"))
                else -> Expected.createValue(RouteLineUpdateValue(routeProgress.fractionTraveled.toDouble().coerceIn(0.0, 1.0)))
            },
        )
    }

    fun clearRouteLine(consumer: MapboxNavigationConsumer<Expected<RouteLineError, RouteLineClearValue>>) {
        primary = null
        consumer.accept(Expected.createValue(RouteLineClearValue(lines(emptyList()), lines(emptyList()))))
    }

    private fun lines(routes: List<NavigationRoute>) = FeatureCollection.fromFeatures(
        routes.map { route ->
            Feature.fromGeometry(LineString.fromLngLats(RouteGeometry.of(route.directionsRoute).points))
                .also { it.addStringProperty("routeId", route.id) }
        },
    )
}

/**
 * Draws with line layers over two GeoJSON sources. The primary route is drawn twice: whole in the
 * traveled colors underneath, and in its own colors trimmed from the start up to the vanishing
 * point on top, so the part behind the driver shows as traveled. An empty slot layer marks the top
 * of the route layers, for layers (such as the maneuver arrow) to be placed above.
 */
class MapboxRouteLineView(private val options: MapboxRouteLineViewOptions) {
    private class LineLayer(val id: String, val source: String, val color: Int, val width: Double, val trimmed: Boolean)

    /**
     * Only plain line layers are made here, whereas the SDK's view also adds traffic,
     * restricted-road and waypoint layers.
     */
    private val layers = options.routeLineColorResources.let { c ->
        listOfNotNull(
            LineLayer(ALT_CASING, ALT_SOURCE, c.alternativeRouteCasingColor, CASING_WIDTH, false),
            LineLayer(ALT_LINE, ALT_SOURCE, c.alternativeRouteDefaultColor, LINE_WIDTH, false),
            LineLayer(BLUR, PRIMARY_SOURCE, c.routeDefaultColor, options.routeLineBlurWidth, false).takeIf { options.routeLineBlurEnabled },
            LineLayer(TRAVELED_CASING, PRIMARY_SOURCE, c.routeLineTraveledCasingColor, CASING_WIDTH, false),
            LineLayer(TRAVELED_LINE, PRIMARY_SOURCE, c.routeLineTraveledColor, LINE_WIDTH, false),
            LineLayer(CASING, PRIMARY_SOURCE, c.routeCasingColor, CASING_WIDTH, true),
            LineLayer(LINE, PRIMARY_SOURCE, c.routeDefaultColor, LINE_WIDTH, true),
        )
    }

    /** Adds what the style lacks, so a freshly loaded style gets the layers back and a second call does nothing. */
    fun initializeLayers(style: Style) {
        for (source in listOf(PRIMARY_SOURCE, ALT_SOURCE)) {
            if (!style.styleSourceExists(source)) style.addStyleSource(source, json("""{"type":"geojson","data":$EMPTY}"""))
        }
        val below = options.routeLineBelowLayerId?.takeIf { style.styleLayerExists(it) }
        for (layer in layers) {
            if (style.styleLayerExists(layer.id)) continue
            val blur = if (layer.id == BLUR) ""","line-blur":${layer.width},"line-opacity":${options.routeLineBlurOpacity}""" else ""
            val trim = if (layer.trimmed) ""","line-trim-offset":[0.0,0.0]""" else ""
            style.addStyleLayer(
                json(
                    """{"id":"${layer.id}","type":"line","source":"${layer.source}","line-color":"${rgba(layer.color)}",""" +
                        """"line-width":${layer.width},"line-cap":"round","line-join":"round",""" +
                        """"line-depth-occlusion-factor":${options.lineDepthOcclusionFactor}$blur$trim}""",
                ),
                below,
            )
        }
        if (!style.styleLayerExists(TOP_LEVEL)) style.addStyleLayer(json("""{"id":"$TOP_LEVEL","type":"slot"}"""), below)
    }

    fun renderRouteDrawData(style: Style, routeDrawData: Expected<RouteLineError, RouteSetValue>) {
        val value = routeDrawData.value ?: return
        initializeLayers(style)
        style.setStyleSourceProperty(PRIMARY_SOURCE, "data", json(value.primaryRouteSource.toJson()))
        style.setStyleSourceProperty(ALT_SOURCE, "data", json(value.alternativeRouteSources.toJson()))
        trim(style, 0.0)
    }

    fun renderRouteLineUpdate(style: Style, update: Expected<RouteLineError, RouteLineUpdateValue>) {
        val value = update.value ?: return
        initializeLayers(style)
        trim(style, value.traveledFraction)
    }

    fun renderClearRouteLineValue(style: Style, clearRouteLineValue: Expected<RouteLineError, RouteLineClearValue>) {
        val value = clearRouteLineValue.value ?: return
        if (!style.styleSourceExists(PRIMARY_SOURCE)) return
        style.setStyleSourceProperty(PRIMARY_SOURCE, "data", json(value.primaryRouteSource.toJson()))
        style.setStyleSourceProperty(ALT_SOURCE, "data", json(value.alternativeRouteSources.toJson()))
        trim(style, 0.0)
    }

    private fun trim(style: Style, fraction: Double) {
        layers.filter { it.trimmed && style.styleLayerExists(it.id) }
            .forEach { style.setStyleLayerProperty(it.id, "line-trim-offset", json("[0.0,$fraction]")) }
    }

    private companion object {
        const val PRIMARY_SOURCE = "mapbox-navigation-route-source"
        const val ALT_SOURCE = "mapbox-navigation-alt-route-source"
        const val ALT_CASING = "mapbox-navigation-alt-route-casing-layer"
        const val ALT_LINE = "mapbox-navigation-alt-route-layer"
        const val BLUR = "mapbox-navigation-route-blur-layer"
        const val TRAVELED_CASING = "mapbox-navigation-route-traveled-casing-layer"
        const val TRAVELED_LINE = "mapbox-navigation-route-traveled-layer"
        const val CASING = "mapbox-navigation-route-casing-layer"
        const val LINE = "mapbox-navigation-route-layer"
        const val TOP_LEVEL = "mapbox-top-level-route-layer"
        const val EMPTY = """{"type":"FeatureCollection","features":[]}"""
        const val CASING_WIDTH = 12.0
        const val LINE_WIDTH = 8.0
    }
}

internal fun rgba(color: Int) =
    "rgba(${(color shr 16) and 0xFF}, ${(color shr 8) and 0xFF}, ${color and 0xFF}, ${((color ushr 24) / 255.0)})"

internal fun json(text: String): Value = checkNotNull(Value.fromJson(text).value) { "Not JSON: $text" }
