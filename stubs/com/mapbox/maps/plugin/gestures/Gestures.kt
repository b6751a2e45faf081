// Stand-in for the Mapbox Maps SDK's gestures plugin: the driver's pinch, told to scale listeners and applied to the zoom.
package com.mapbox.maps.plugin.gestures

import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import kotlin.math.log2

interface OnScaleListener {
    fun onScaleBegin()
    fun onScale()
    fun onScaleEnd()
}

object GesturesUtils {
    @JvmStatic
    fun getGestures(mapView: MapView): GesturesPlugin = mapView.gestures
}

class GesturesPlugin internal constructor(private val map: MapboxMap) {
    private val scaleListeners = LinkedHashSet<OnScaleListener>()

    fun addOnScaleListener(listener: OnScaleListener) {
        scaleListeners.add(listener)
    }

    fun removeOnScaleListener(listener: OnScaleListener) {
        scaleListeners.remove(listener)
    }

    /**
     * A whole pinch that spreads (factor above 1) or closes the fingers: each zoom level doubles
     * the map's scale, so the zoom moves by log2 of the factor.
     */
    fun scale(factor: Double) {
        require(factor > 0.0) { "A pinch factor must be positive" }
        scaleListeners.toList().forEach { it.onScaleBegin() }
        map.setCamera(CameraOptions.Builder().zoom(map.cameraState.zoom + log2(factor)).build())
        scaleListeners.toList().forEach { it.onScale() }
        scaleListeners.toList().forEach { it.onScaleEnd() }
    }
}
