/*
 * Reacts to map idle and style-loaded events. Idle only emits a diagnostics event. A loaded style
 * marks the owner style-ready, reports the style URI and requests route line layer setup. When
 * routes are held, it clears lastRouteHash before calling setRoutes again and replays the last
 * progress, then invokes the scene settings callback.
 */
package app.navigation

import com.mapbox.maps.MapIdle
import com.mapbox.maps.MapIdleCallback
import com.mapbox.maps.StyleLoaded
import com.mapbox.maps.StyleLoadedCallback

internal class MapEventListener(
    private val owner: NavigationMapBridge
) : StyleLoadedCallback, MapIdleCallback {
    override fun run(eventData: MapIdle) {
        owner.diagnostics.sendEvent("mapDiag", mapOf("event" to "mapIdle"))
    }

    override fun run(eventData: StyleLoaded) {
        owner.styleReady = true
        owner.diagnostics.sendEvent("mapDiag", mapOf("event" to "styleLoaded", "styleUri" to owner.styleUri))
        NavigationMapBridge.logDebug("style loaded: ${owner.styleUri}")
        owner.mapView?.let { mapViewInstance ->
            mapViewInstance.mapboxMap.getStyle(StyleLoadHandler(owner, 1))
            val routes = owner.routes
            if (routes.isNotEmpty()) {
                owner.lastRouteHash = null
                owner.setRoutes(routes)
                owner.routeProgress?.let { progress ->
                    owner.onRouteProgress(progress)
                }
            }
        }
        owner.sceneSettings?.invoke()
    }
}
