/*
 * Takes a route-line result and, if the owner's route version has not moved on, asks the map for
 * its style with a RouteStyleUpdater. Kind 0 becomes an updater of kind 3, which renders a line
 * update; any other kind becomes kind 2, which clears the route line.
 */
package app.navigation

import com.mapbox.bindgen.Expected
import com.mapbox.maps.MapView
import com.mapbox.navigation.ui.base.util.MapboxNavigationConsumer

internal class RouteStyleConsumer<T>(
    private val version: Long,
    private val owner: NavigationMapBridge,
    private val mapView: MapView,
    private val kind: Int
) : MapboxNavigationConsumer<T> {
    override fun accept(value: T) {
        when (kind) {
            0 -> {
                val update = value as Expected<*, *>
                // The version is checked here and again in the updater, because the style callback
                // can run after the routes change.
                if (version == owner.routeVersion) {
                    mapView.mapboxMap.getStyle(
                        RouteStyleUpdater(
                            version,
                            owner,
                            update,
                            kind = 3
                        )
                    )
                }
            }

            else -> {
                val update = value as Expected<*, *>
                if (version == owner.routeVersion) {
                    mapView.mapboxMap.getStyle(
                        RouteStyleUpdater(
                            version,
                            owner,
                            update,
                            kind = 2
                        )
                    )
                }
            }
        }
    }
}
