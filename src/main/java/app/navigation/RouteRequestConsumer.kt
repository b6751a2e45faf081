/*
 * Receives the route line result for one numbered route request. If that number still equals the
 * owner's routeVersion, it waits for the map style and then hands the result and the request's
 * routes to RouteLineRenderedListener; results from earlier requests are dropped.
 */
package app.navigation

import com.mapbox.bindgen.Expected
import com.mapbox.maps.MapView
import com.mapbox.navigation.base.route.NavigationRoute
import com.mapbox.navigation.ui.base.util.MapboxNavigationConsumer
import com.mapbox.navigation.ui.maps.route.line.model.RouteLineError
import com.mapbox.navigation.ui.maps.route.line.model.RouteSetValue

internal class RouteRequestConsumer(
    private val version: Long,
    private val owner: NavigationMapBridge,
    private val mapView: MapView,
    private val routes: List<NavigationRoute>
) : MapboxNavigationConsumer<Expected<RouteLineError, RouteSetValue>> {
    override fun accept(value: Expected<RouteLineError, RouteSetValue>) {
        // Ignore results that belong to a superseded route request.
        if (version != owner.routeVersion) return
        mapView.mapboxMap.getStyle(
            RouteLineRenderedListener(version, owner, value, routes)
        )
    }
}
