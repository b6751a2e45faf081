// Stand-in for the Navigation SDK's predictive cache controller: which map styles may be cached ahead of the driver.
package com.mapbox.navigation.ui.maps

import android.net.Uri
import com.mapbox.maps.MapboxMap
import com.mapbox.navigation.base.options.PredictiveCacheOptions
import com.mapbox.navigation.core.MapboxNavigation

fun interface PredictiveCacheControllerErrorHandler {
    fun onError(message: String?)
}

/**
 * Only styles served as mapbox:// tilesets can be cached; any other style a watched map loads is
 * reported to the error handler. Nothing is downloaded here, as there is no tile server to ask.
 */
class PredictiveCacheController(
    mapboxNavigation: MapboxNavigation,
    predictiveCacheOptions: PredictiveCacheOptions,
) {
    private var errorHandler: PredictiveCacheControllerErrorHandler? = null
    private val maps = LinkedHashSet<MapboxMap>()

    fun setPredictiveCacheControllerErrorHandler(handler: PredictiveCacheControllerErrorHandler?) {
        errorHandler = handler
    }

    /** Checks the map's style now if loaded, and every style it loads later while this lives. */
    fun createStyleMapControllers(map: MapboxMap) {
        if (!maps.add(map)) return
        map.style?.let { check(it.styleURI) }
        map.subscribeStyleLoaded { loaded -> if (map in maps) check(loaded.styleURI) }
    }

    fun onDestroy() {
        maps.clear()
        errorHandler = null
    }

    private fun check(styleUri: String) {
        if (Uri.parse(styleUri).scheme != "mapbox") {
            errorHandler?.onError("Style $styleUri cannot be cached: only mapbox:// styles have tilesets to load ahead")
        }
    }
}
