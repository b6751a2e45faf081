// Stand-in for the Mapbox Maps SDK's camera values: insets, requested camera options and the camera state.
package com.mapbox.maps

import com.mapbox.geojson.Point

/** Screen insets in pixels that shift the map's focal point away from covered edges. */
data class EdgeInsets(val top: Double, val left: Double, val bottom: Double, val right: Double)

/** A camera change request: only what is set is applied, the rest of the camera stays. */
class CameraOptions private constructor(
    val center: Point?,
    val padding: EdgeInsets?,
    val zoom: Double?,
    val bearing: Double?,
    val pitch: Double?,
) {
    class Builder {
        private var center: Point? = null
        private var padding: EdgeInsets? = null
        private var zoom: Double? = null
        private var bearing: Double? = null
        private var pitch: Double? = null

        fun center(center: Point?) = apply { this.center = center }
        fun padding(padding: EdgeInsets?) = apply { this.padding = padding }
        fun zoom(zoom: Double?) = apply { this.zoom = zoom }
        fun bearing(bearing: Double?) = apply { this.bearing = bearing }
        fun pitch(pitch: Double?) = apply { this.pitch = pitch }

        fun build() = CameraOptions(center, padding, zoom, bearing, pitch)
    }
}

/** Where the map is looking now; every field is known, unlike in [CameraOptions]. */
data class CameraState(
    val center: Point,
    val zoom: Double,
    val bearing: Double,
    val pitch: Double,
    val padding: EdgeInsets,
)
