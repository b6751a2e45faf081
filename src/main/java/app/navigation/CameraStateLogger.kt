/*
 * Reports each navigation camera state change twice: as a "camera" diagnostics event carrying the
 * state name, and as a debug log line.
 */
package app.navigation

import com.mapbox.navigation.ui.maps.camera.state.NavigationCameraState
import com.mapbox.navigation.ui.maps.camera.state.NavigationCameraStateChangedObserver

internal class CameraStateLogger(
    private val owner: NavigationMapBridge
) : NavigationCameraStateChangedObserver {
    override fun onNavigationCameraStateChanged(navigationCameraState: NavigationCameraState) {
        owner.diagnostics.sendEvent("camera", mapOf("state" to navigationCameraState.name))
        NavigationMapBridge.logDebug("camera -> ${navigationCameraState.name}")
    }
}
