/*
 * Configures the basemap import once the style loads. It marks the owner's style as ready and sets
 * the light preset and 3D-object visibility. It then requests further style callbacks for the
 * route line view and, when following bearing, for a StyleLoadHandler. Last, it emits a scene3d
 * diagnostic.
 */
package app.navigation

import com.mapbox.bindgen.Value
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style

internal class Scene3dStyleListener(
    private val owner: NavigationMapBridge,
    private val mapboxMap: MapboxMap,
    private val threeDimensional: Boolean,
    private val terrain: Boolean,
    private val lightPreset: String
) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        // Set before the config calls, so it stays true even if they fail.
        owner.styleReady = true
        // A failure in either call skips the rest of the block and is reported under lightPreset.
        // The terrain flag is only reported here, not applied.
        runCatching {
            mapboxMap.setStyleImportConfigProperty(
                "basemap",
                "lightPreset",
                Value(lightPreset)
            )
            mapboxMap.setStyleImportConfigProperty(
                "basemap",
                "show3dObjects",
                Value(threeDimensional)
            )
        }.onFailure { error ->
            owner.diagnostics.reportError("lightPreset", error.toString())
        }
        owner.routeLineView?.let { routeLineView ->
            mapboxMap.getStyle(com.mapbox.maps.a_2(2, routeLineView))
        }
        if (owner.followBearing) {
            mapboxMap.getStyle(StyleLoadHandler(owner, 0))
        }
        owner.diagnostics.sendEvent(
            "mapDiag", mapOf(
                "event" to "scene3d",
                "threeDimensional" to threeDimensional,
                "styleUri" to "mapbox://styles/mapbox/standard",
                "terrain" to terrain
            )
        )
    }
}
