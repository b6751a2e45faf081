/*
 * Applies one style-dependent step chosen by action. Action 0 adds the DEM source if absent and
 * enables terrain with 1.1 exaggeration, reporting any failure as a "terrain" diagnostics error.
 * Action 1 sets up route line layers, and other values also mark the owner style-ready and log.
 */
package app.navigation

import com.mapbox.bindgen.Value
import com.mapbox.maps.Style

internal class StyleLoadHandler(
    private val owner: NavigationMapBridge,
    private val action: Int
) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        when (action) {
            // runCatching keeps a failed terrain setup from propagating out of the style callback.
            0 -> runCatching {
                if (!style.styleSourceExists("mapbox-dem")) {
                    Value.fromJson("""
                        {"type":"raster-dem","url":"mapbox://mapbox.mapbox-terrain-dem-v1","tileSize":514,"maxzoom":14}
                    """.trimIndent()).value?.let { style.addStyleSource("mapbox-dem", it) }
                }
                Value.fromJson("""{"source":"mapbox-dem","exaggeration":1.1}""").value?.let {
                    style.setStyleTerrain(it)
                }
            }.onFailure { error ->
                owner.diagnostics.reportError("terrain", error.toString())
            }
            1 -> owner.routeLineView?.initializeLayers(style)
            else -> {
                owner.styleReady = true
                owner.routeLineView?.initializeLayers(style)
                NavigationMapBridge.logDebug("layers initialised")
            }
        }
    }
}
