/*
 * Draws route-line data that was already computed once the map style is available, but only while
 * the owner's route version still equals the version captured with that data. It then logs and
 * emits a routeLineRendered diagnostic with the route count.
 */
package app.navigation

import com.mapbox.bindgen.Expected
import com.mapbox.maps.Style
import com.mapbox.navigation.base.route.NavigationRoute
import com.mapbox.navigation.ui.maps.route.line.model.RouteLineError
import com.mapbox.navigation.ui.maps.route.line.model.RouteSetValue

internal class RouteLineRenderedListener(
    private val version: Long,
    private val owner: NavigationMapBridge,
    private val expected: Expected<RouteLineError, RouteSetValue>,
    private val routes: List<NavigationRoute>
) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        // Skip rendering if the routes changed in the meantime.
        if (version != owner.routeVersion) return
        // With no route line view the draw is skipped, but the log and the event still go out.
        owner.routeLineView?.renderRouteDrawData(style, expected)
        NavigationMapBridge.logDebug("route line rendered, routes=${routes.size}")
        owner.diagnostics.sendEvent(
            "mapDiag", mapOf(
                "event" to "routeLineRendered",
                "routes" to routes.size
            )
        )
    }
}
