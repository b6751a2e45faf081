// Stand-in for the Navigation SDK's route line options and values: what the route line API computes and its view draws.
package com.mapbox.navigation.ui.maps.route.line.model

import android.content.Context
import android.graphics.Color
import com.mapbox.geojson.FeatureCollection

data class MapboxRouteLineApiOptions(val vanishingRouteLineEnabled: Boolean = false, val styleInactiveRouteLegsIndependently: Boolean = false) {
    class Builder {
        private var options = MapboxRouteLineApiOptions()

        fun vanishingRouteLineEnabled(enabled: Boolean) = apply { options = options.copy(vanishingRouteLineEnabled = enabled) }
        fun styleInactiveRouteLegsIndependently(enabled: Boolean) = apply { options = options.copy(styleInactiveRouteLegsIndependently = enabled) }
        fun build() = options
    }
}

/**
 * Colors as ARGB ints. The routes built here carry no traffic data and have one leg, so only the
 * default, casing, traveled and alternative colors show; the rest are kept for routes that would.
 */
data class RouteLineColorResources(
    val routeDefaultColor: Int = Color.BLUE,
    val routeCasingColor: Int = Color.DKGRAY,
    val routeUnknownCongestionColor: Int = Color.BLUE,
    val routeLowCongestionColor: Int = Color.BLUE,
    val routeModerateCongestionColor: Int = Color.YELLOW,
    val routeHeavyCongestionColor: Int = Color.RED,
    val routeSevereCongestionColor: Int = Color.RED,
    val routeClosureColor: Int = Color.BLACK,
    val routeLineTraveledColor: Int = Color.TRANSPARENT,
    val routeLineTraveledCasingColor: Int = Color.TRANSPARENT,
    val alternativeRouteDefaultColor: Int = Color.GRAY,
    val alternativeRouteCasingColor: Int = Color.DKGRAY,
    val alternativeRouteUnknownCongestionColor: Int = Color.GRAY,
    val alternativeRouteLowCongestionColor: Int = Color.GRAY,
    val inactiveRouteLegCasingColor: Int = Color.LTGRAY,
    val inActiveRouteLegsColor: Int = Color.LTGRAY,
) {
    class Builder {
        private var c = RouteLineColorResources()

        fun routeDefaultColor(color: Int) = apply { c = c.copy(routeDefaultColor = color) }
        fun routeCasingColor(color: Int) = apply { c = c.copy(routeCasingColor = color) }
        fun routeUnknownCongestionColor(color: Int) = apply { c = c.copy(routeUnknownCongestionColor = color) }
        fun routeLowCongestionColor(color: Int) = apply { c = c.copy(routeLowCongestionColor = color) }
        fun routeModerateCongestionColor(color: Int) = apply { c = c.copy(routeModerateCongestionColor = color) }
        fun routeHeavyCongestionColor(color: Int) = apply { c = c.copy(routeHeavyCongestionColor = color) }
        fun routeSevereCongestionColor(color: Int) = apply { c = c.copy(routeSevereCongestionColor = color) }
        fun routeClosureColor(color: Int) = apply { c = c.copy(routeClosureColor = color) }
        fun routeLineTraveledColor(color: Int) = apply { c = c.copy(routeLineTraveledColor = color) }
        fun routeLineTraveledCasingColor(color: Int) = apply { c = c.copy(routeLineTraveledCasingColor = color) }
        fun alternativeRouteDefaultColor(color: Int) = apply { c = c.copy(alternativeRouteDefaultColor = color) }
        fun alternativeRouteCasingColor(color: Int) = apply { c = c.copy(alternativeRouteCasingColor = color) }
        fun alternativeRouteUnknownCongestionColor(color: Int) = apply { c = c.copy(alternativeRouteUnknownCongestionColor = color) }
        fun alternativeRouteLowCongestionColor(color: Int) = apply { c = c.copy(alternativeRouteLowCongestionColor = color) }
        fun inactiveRouteLegCasingColor(color: Int) = apply { c = c.copy(inactiveRouteLegCasingColor = color) }
        fun inActiveRouteLegsColor(color: Int) = apply { c = c.copy(inActiveRouteLegsColor = color) }
        fun build() = c
    }
}

/**
 * Blur in pixels; the route layers go below [routeLineBelowLayerId] when the style has it. The soft
 * gradient settings shape traffic colors, which the routes built here do not carry.
 */
data class MapboxRouteLineViewOptions(
    val routeLineColorResources: RouteLineColorResources = RouteLineColorResources(),
    val routeLineBelowLayerId: String? = null,
    val displaySoftGradientForTraffic: Boolean = false,
    val softGradientTransition: Double = 0.0,
    val lineDepthOcclusionFactor: Double = 0.0,
    val routeLineBlurEnabled: Boolean = false,
    val routeLineBlurWidth: Double = 0.0,
    val routeLineBlurOpacity: Double = 0.0,
) {
    class Builder(context: Context) {
        private var o = MapboxRouteLineViewOptions()

        fun routeLineColorResources(resources: RouteLineColorResources) = apply { o = o.copy(routeLineColorResources = resources) }
        fun routeLineBelowLayerId(layerId: String?) = apply { o = o.copy(routeLineBelowLayerId = layerId) }
        fun displaySoftGradientForTraffic(enabled: Boolean) = apply { o = o.copy(displaySoftGradientForTraffic = enabled) }
        fun softGradientTransition(meters: Double) = apply { o = o.copy(softGradientTransition = meters) }
        fun lineDepthOcclusionFactor(factor: Double) = apply { o = o.copy(lineDepthOcclusionFactor = factor) }
        fun routeLineBlurEnabled(enabled: Boolean) = apply { o = o.copy(routeLineBlurEnabled = enabled) }
        fun routeLineBlurWidth(width: Double) = apply { o = o.copy(routeLineBlurWidth = width) }
        fun routeLineBlurOpacity(opacity: Double) = apply { o = o.copy(routeLineBlurOpacity = opacity) }
        fun build() = o
    }
}

data class RouteLineError(val errorMessage: String)

/** The primary route's line and the alternatives' lines, as GeoJSON for the view's sources. */
data class RouteSetValue(val primaryRouteSource: FeatureCollection, val alternativeRouteSources: FeatureCollection)

/** How much of the primary route is behind the driver, from 0 to 1 along its line. */
data class RouteLineUpdateValue(val traveledFraction: Double)

/** Empty sources that replace the drawn ones. */
data class RouteLineClearValue(val primaryRouteSource: FeatureCollection, val alternativeRouteSources: FeatureCollection)
