/*
 * Applies one route-line or maneuver-arrow result to the map once the style is available, and the
 * kind picks the render call. Kinds 0 and 3 draw a route-line update, 1 draws a maneuver-arrow
 * update, 2 clears the route line, and any other kind clears the arrows. The payload is typed only
 * as Any, so the kind alone decides the cast.
 */
package app.navigation

import com.mapbox.bindgen.Expected
import com.mapbox.maps.Style
import com.mapbox.navigation.ui.maps.route.arrow.model.ClearArrowsValue
import com.mapbox.navigation.ui.maps.route.arrow.model.InvalidPointError
import com.mapbox.navigation.ui.maps.route.arrow.model.UpdateManeuverArrowValue
import com.mapbox.navigation.ui.maps.route.line.model.RouteLineClearValue
import com.mapbox.navigation.ui.maps.route.line.model.RouteLineError
import com.mapbox.navigation.ui.maps.route.line.model.RouteLineUpdateValue

internal class RouteStyleUpdater(
    private val version: Long,
    private val owner: NavigationMapBridge,
    private val payload: Any,
    private val kind: Int
) : Style.OnStyleLoaded {
    // Updates for an outdated route version are dropped.
    @Suppress("UNCHECKED_CAST")
    override fun onStyleLoaded(style: Style) {
        when (kind) {
            0 -> {
                val update = payload as Expected<RouteLineError, RouteLineUpdateValue>
                // Drawing updates also requires owner.routesSet, so an update that arrives after
                // the routes were cleared is not painted.
                if (version == owner.routeVersion && owner.routesSet) {
                    owner.routeLineView?.renderRouteLineUpdate(style, update)
                }
            }
            1 -> {
                val update = payload as Expected<InvalidPointError, UpdateManeuverArrowValue>
                if (version == owner.routeVersion && owner.routesSet) {
                    owner.routeArrowView?.renderManeuverUpdate(style, update)
                }
            }
            2 -> {
                // Clearing skips the routesSet check, so a clear still runs when the routes are
                // already unset. A null view makes any branch a no-op.
                if (version == owner.routeVersion) {
                    owner.routeLineView?.renderClearRouteLineValue(style, payload as Expected<RouteLineError, RouteLineClearValue>)
                }
            }
            3 -> {
                val update = payload as Expected<RouteLineError, RouteLineUpdateValue>
                if (version == owner.routeVersion && owner.routesSet) {
                    owner.routeLineView?.renderRouteLineUpdate(style, update)
                }
            }
            else -> {
                if (version == owner.routeVersion) {
                    owner.routeArrowView?.render(style, payload as ClearArrowsValue)
                }
            }
        }
    }
}
