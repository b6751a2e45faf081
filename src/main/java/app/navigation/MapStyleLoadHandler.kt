/*
 * Once the style is available, marks the owner style-ready and, when followBearing is set,
 * requests terrain setup through StyleLoadHandler action 0; every action value takes this same
 * path.
 */
package app.navigation

import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style

internal class MapStyleLoadHandler(
    private val owner: NavigationMapBridge,
    private val map: MapboxMap,
    private val action: Int
) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        when (action) {
            0 -> {
                owner.styleReady = true
                if (owner.followBearing) map.getStyle(StyleLoadHandler(owner, 0))
            }
            else -> {
                owner.styleReady = true
                if (owner.followBearing) map.getStyle(StyleLoadHandler(owner, 0))
            }
        }
    }
}
