// Stand-in for the Mapbox Maps SDK's location puck types: the artwork the location component draws for the driver.
package com.mapbox.maps.plugin

import com.mapbox.maps.ImageHolder

sealed class LocationPuck

/** A flat puck; the scale expression sizes it by zoom, as a style expression in JSON. */
class LocationPuck2D(
    val topImage: ImageHolder? = null,
    val bearingImage: ImageHolder? = null,
    val scaleExpression: String? = null,
) : LocationPuck()

/** Which heading turns the puck: the course of travel or the device's compass. */
enum class PuckBearing { COURSE, HEADING }
