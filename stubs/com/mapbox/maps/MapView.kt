// Stand-in for the Mapbox Maps SDK's map view: a plain FrameLayout that keeps the map, its plugins and view annotations (no rendering).
package com.mapbox.maps

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import com.mapbox.maps.plugin.animation.CameraAnimationsPlugin
import com.mapbox.maps.plugin.gestures.GesturesPlugin
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin

/** How a map view starts: its first camera and style; a null style leaves the map without one. */
class MapInitOptions(
    val context: Context,
    val cameraOptions: CameraOptions? = null,
    val textureView: Boolean = false,
    val styleUri: String? = DEFAULT_STYLE,
) {
    private companion object {
        const val DEFAULT_STYLE = "mapbox://styles/mapbox/standard"
    }
}

class MapView(context: Context, mapInitOptions: MapInitOptions) : FrameLayout(context) {
    val mapboxMap = MapboxMap(this)
    val viewAnnotationManager = ViewAnnotationManager(this)

    // One of each plugin per view, made when first asked for, as the SDK's plugin registry does.
    internal val locationComponent by lazy { LocationComponentPlugin(mapboxMap) }
    internal val camera by lazy { CameraAnimationsPlugin(mapboxMap) }
    internal val gestures by lazy { GesturesPlugin(mapboxMap) }

    init {
        mapInitOptions.cameraOptions?.let { mapboxMap.setCamera(it) }
        // The first style loads like any later one, so its callbacks come after the view is built.
        mapInitOptions.styleUri?.let { mapboxMap.loadStyle(it) }
    }
}

/**
 * Views pinned to map positions. Each one becomes a child of the map view at the size its options
 * give, so it is part of the view tree as it is on a device.
 */
class ViewAnnotationManager internal constructor(private val mapView: MapView) {
    private val views = LinkedHashMap<View, ViewAnnotationOptions>()

    val annotations: Map<View, ViewAnnotationOptions> get() = views.toMap()

    fun addViewAnnotation(view: View, options: ViewAnnotationOptions) {
        val width = options.width?.toInt() ?: view.layoutParams?.width ?: WRAP_CONTENT
        val height = options.height?.toInt() ?: view.layoutParams?.height ?: WRAP_CONTENT
        mapView.addView(view, FrameLayout.LayoutParams(width, height))
        views[view] = options
    }

    fun removeViewAnnotation(view: View): Boolean {
        if (views.remove(view) == null) return false
        mapView.removeView(view)
        return true
    }
}
