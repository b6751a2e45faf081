// Stand-in for the Mapbox Maps SDK's camera animations plugin: camera moves with lifecycle listeners, applied at once.
package com.mapbox.maps.plugin.animation

import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap

/** Told around each camera move, with the owner tag the mover gave (null for the driver's own). */
interface CameraAnimationsLifecycleListener {
    fun onAnimatorStarting(owner: String?)
    fun onAnimatorEnding(owner: String?)
}

object CameraAnimationsUtils {
    @JvmStatic
    fun getCamera(mapView: MapView): CameraAnimationsPlugin = mapView.camera
}

class CameraAnimationsPlugin internal constructor(private val map: MapboxMap) {
    private val listeners = LinkedHashSet<CameraAnimationsLifecycleListener>()

    fun addCameraAnimationsLifecycleListener(listener: CameraAnimationsLifecycleListener) {
        listeners.add(listener)
    }

    fun removeCameraAnimationsLifecycleListener(listener: CameraAnimationsLifecycleListener) {
        listeners.remove(listener)
    }

    /** Nothing is drawn between frames here, so an ease starts and ends around one camera change. */
    @JvmOverloads
    fun easeTo(cameraOptions: CameraOptions, owner: String? = null) {
        listeners.toList().forEach { it.onAnimatorStarting(owner) }
        map.setCamera(cameraOptions)
        listeners.toList().forEach { it.onAnimatorEnding(owner) }
    }
}
