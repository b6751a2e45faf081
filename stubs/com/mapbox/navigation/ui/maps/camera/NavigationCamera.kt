// Stand-in for the Navigation SDK's navigation camera: moves the map to the viewport data source's frames.
package com.mapbox.navigation.ui.maps.camera

import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.animation.CameraAnimationsPlugin
import com.mapbox.navigation.ui.maps.camera.data.MapboxNavigationViewportDataSource
import com.mapbox.navigation.ui.maps.camera.data.ViewportData
import com.mapbox.navigation.ui.maps.camera.state.NavigationCameraState
import com.mapbox.navigation.ui.maps.camera.state.NavigationCameraStateChangedObserver

/**
 * While following or in overview, each evaluation of the data source moves the camera to the new
 * frame; IDLE leaves the camera to the app and the driver.
 */
class NavigationCamera(
    mapboxMap: MapboxMap,
    private val cameraPlugin: CameraAnimationsPlugin,
    private val viewportDataSource: MapboxNavigationViewportDataSource,
) {
    private val observers = LinkedHashSet<NavigationCameraStateChangedObserver>()

    var state = NavigationCameraState.IDLE
        private set

    init {
        viewportDataSource.registerUpdateObserver { data ->
            when (state) {
                NavigationCameraState.FOLLOWING -> ease(data.cameraForFollowing)
                NavigationCameraState.OVERVIEW -> ease(data.cameraForOverview)
                else -> Unit
            }
        }
    }

    fun registerNavigationCameraStateChangeObserver(observer: NavigationCameraStateChangedObserver) {
        observers.add(observer)
    }

    fun unregisterNavigationCameraStateChangeObserver(observer: NavigationCameraStateChangedObserver) {
        observers.remove(observer)
    }

    fun requestNavigationCameraToFollowing() =
        transition(NavigationCameraState.TRANSITION_TO_FOLLOWING, NavigationCameraState.FOLLOWING) { it.cameraForFollowing }

    fun requestNavigationCameraToOverview() =
        transition(NavigationCameraState.TRANSITION_TO_OVERVIEW, NavigationCameraState.OVERVIEW) { it.cameraForOverview }

    fun requestNavigationCameraToIdle() {
        if (state != NavigationCameraState.IDLE) moveTo(NavigationCameraState.IDLE)
    }

    /** The map's ease lands at once, so the transition state is told just before the end state. */
    private fun transition(through: NavigationCameraState, to: NavigationCameraState, frame: (ViewportData) -> CameraOptions) {
        if (state == to) return
        moveTo(through)
        ease(frame(viewportDataSource.getViewportData()))
        moveTo(to)
    }

    private fun ease(options: CameraOptions) = cameraPlugin.easeTo(options, NAVIGATION_CAMERA_OWNER)

    private fun moveTo(next: NavigationCameraState) {
        state = next
        observers.toList().forEach { it.onNavigationCameraStateChanged(next) }
    }

    companion object {
        const val NAVIGATION_CAMERA_OWNER = "NAVIGATION_CAMERA_OWNER"
    }
}
