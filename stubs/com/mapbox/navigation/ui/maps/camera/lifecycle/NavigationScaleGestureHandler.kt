// Stand-in for the Navigation SDK's scale gesture handler: lets the driver pinch while the camera follows.
package com.mapbox.navigation.ui.maps.camera.lifecycle

import android.content.Context
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.animation.CameraAnimationsLifecycleListener
import com.mapbox.maps.plugin.gestures.GesturesPlugin
import com.mapbox.maps.plugin.gestures.OnScaleListener
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin
import com.mapbox.navigation.ui.maps.camera.NavigationCamera
import com.mapbox.navigation.ui.maps.camera.state.NavigationCameraState
import state.BooleanFlagHolder

fun interface NavigationScaleGestureActionListener {
    fun onNavigationScaleGestureAction()
}

/** Settings for how far a pinch must go to count; the stand-in's pinches are whole, so none are read. */
class NavigationScaleGestureHandlerOptions private constructor() {
    class Builder(context: Context) {
        fun build() = NavigationScaleGestureHandlerOptions()
    }
}

/**
 * A pinch while the camera follows keeps it following, and the app's listener hears of it so that
 * it can stop the follow frame from undoing the driver's zoom. Pinches are ignored while [enabled]
 * holds false.
 */
class NavigationScaleGestureHandler(
    context: Context,
    private val navigationCamera: NavigationCamera,
    mapboxMap: MapboxMap,
    private val gesturesPlugin: GesturesPlugin,
    locationPlugin: LocationComponentPlugin,
    private val scaleActionListener: NavigationScaleGestureActionListener,
    options: NavigationScaleGestureHandlerOptions,
    private val enabled: BooleanFlagHolder,
) : CameraAnimationsLifecycleListener {
    private val scaleListener = object : OnScaleListener {
        override fun onScaleBegin() {
            if (enabled.value && navigationCamera.state == NavigationCameraState.FOLLOWING) {
                scaleActionListener.onNavigationScaleGestureAction()
            }
        }

        override fun onScale() = Unit

        override fun onScaleEnd() = Unit
    }

    fun initialize() {
        gesturesPlugin.addOnScaleListener(scaleListener)
    }

    fun cleanup(removeListeners: Boolean) {
        if (removeListeners) gesturesPlugin.removeOnScaleListener(scaleListener)
    }

    // The map's eases land at once, so a pinch never meets a camera move in flight and there is
    // nothing to hand over between them.
    override fun onAnimatorStarting(owner: String?) = Unit

    override fun onAnimatorEnding(owner: String?) = Unit
}
