// Stand-in for the Mapbox Maps SDK's view annotation options: where a view is pinned and how it may be placed.
package com.mapbox.maps

import com.mapbox.geojson.Geometry

enum class ViewAnnotationAnchor { BOTTOM_LEFT, BOTTOM_RIGHT }

/** One placement the map may choose for an annotation, tried in the order given. */
class ViewAnnotationAnchorConfig private constructor(val anchor: ViewAnnotationAnchor, val offsetY: Double) {
    class Builder {
        private var anchor: ViewAnnotationAnchor? = null
        private var offsetY = 0.0

        fun anchor(anchor: ViewAnnotationAnchor) = apply { this.anchor = anchor }
        fun offsetY(offsetY: Double) = apply { this.offsetY = offsetY }

        fun build() = ViewAnnotationAnchorConfig(requireNotNull(anchor) { "An anchor config needs an anchor" }, offsetY)
    }
}

/** Sizes are in pixels; unset values leave the choice to the map. */
class ViewAnnotationOptions private constructor(
    val annotatedGeometry: Geometry?,
    val width: Double?,
    val height: Double?,
    val allowOverlap: Boolean?,
    val allowOverlapWithPuck: Boolean?,
    val variableAnchors: List<ViewAnnotationAnchorConfig>?,
) {
    class Builder {
        private var annotated: Geometry? = null
        private var width: Double? = null
        private var height: Double? = null
        private var allowOverlap: Boolean? = null
        private var allowOverlapWithPuck: Boolean? = null
        private var variableAnchors: List<ViewAnnotationAnchorConfig>? = null

        /** Callers set this through the viewannotation package's geometry extension. */
        fun annotatedFeature(geometry: Geometry) = apply { annotated = geometry }
        fun width(width: Double?) = apply { this.width = width }
        fun height(height: Double?) = apply { this.height = height }
        fun allowOverlap(allowOverlap: Boolean?) = apply { this.allowOverlap = allowOverlap }
        fun allowOverlapWithPuck(allowOverlapWithPuck: Boolean?) = apply { this.allowOverlapWithPuck = allowOverlapWithPuck }
        fun variableAnchors(variableAnchors: List<ViewAnnotationAnchorConfig>?) = apply {
            this.variableAnchors = variableAnchors?.toList()
        }

        fun build() = ViewAnnotationOptions(annotated, width, height, allowOverlap, allowOverlapWithPuck, variableAnchors)
    }
}
