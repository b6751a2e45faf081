// Stand-in for the Navigation SDK's maneuver arrow options and values.
package com.mapbox.navigation.ui.maps.route.arrow.model

import android.content.Context
import android.graphics.Color
import com.mapbox.geojson.Feature

/** The arrow goes above [aboveLayerId] when the style has it, else on top of everything. */
class RouteArrowOptions private constructor(val arrowColor: Int, val aboveLayerId: String?) {
    class Builder(context: Context) {
        private var color = Color.WHITE
        private var above: String? = null

        fun withArrowColor(color: Int) = apply { this.color = color }
        fun withAboveLayerId(layerId: String) = apply { above = layerId }
        fun build() = RouteArrowOptions(color, above)
    }
}

data class InvalidPointError(val errorMessage: String)

/** The shaft is a line through the maneuver point; the head sits at its end with a "bearing" property. */
data class UpdateManeuverArrowValue(val arrowShaft: Feature, val arrowHead: Feature)

/** Asks the view to empty the arrow's sources. */
class ClearArrowsValue internal constructor()
