/*
 * Handles the router's answer to one route request, identified by the generation number it was
 * created with. Each outcome is first checked against the controller's current generation, so late
 * answers from superseded requests do nothing. Accepted outcomes clear the pending request id and
 * emit a routeRequest event. On success the routes are also handed to navigation along with a
 * RouteSetCallback.
 */
package app.navigation

import android.util.Log
import com.mapbox.api.directions.v5.models.RouteOptions
import com.mapbox.common.location.Location
import com.mapbox.navigation.base.route.NavigationRoute
import com.mapbox.navigation.base.route.NavigationRouterCallback
import com.mapbox.navigation.base.route.RouterFailure
import com.mapbox.navigation.core.MapboxNavigation

internal class RouteRequestCallback(
    private val requestId: Long,
    private val controller: MapboxNavigationChannelHandler,
    private val originLocation: Location?,
    private val navigation: MapboxNavigation
) : NavigationRouterCallback {
    override fun onRoutesReady(routes: List<NavigationRoute>, routerOrigin: String) {
        // Responses to a superseded request are ignored.
        if (requestId != controller.routeRequestGeneration) return
        // ms is the time elapsed since the controller's last request: a request started at 1000
        // and ready at 1450 gives 450. originFromEngine is true when an origin location was
        // supplied.
        controller.eventSink.sendEvent(
            "routeRequest",
            mapOf(
                "source" to "requestRoutes",
                "ok" to true,
                "ms" to (System.currentTimeMillis() - controller.lastRouteRequestTime),
                "count" to routes.size,
                "routerOrigin" to routerOrigin,
                "vehicleClass" to controller.mapController.vehicleClass,
                "originFromEngine" to (originLocation != null)
            )
        )
        Log.d("WayGoNav", "routes ready: ${routes.size} from $routerOrigin")
        controller.pendingRouteRequestId = null
        // Routes are applied starting at leg 0, only after the success event is sent and the
        // pending id is cleared.
        navigation.setNavigationRoutes(
            routes,
            initialLegIndex = 0,
            RouteSetCallback(controller, routes)
        )
    }

    override fun onFailure(reasons: List<RouterFailure>, routeOptions: RouteOptions) {
        if (requestId != controller.routeRequestGeneration) return
        controller.pendingRouteRequestId = null
        controller.eventSink.sendEvent(
            "routeRequest",
            mapOf(
                "source" to "requestRoutes",
                "ok" to false,
                "ms" to (System.currentTimeMillis() - controller.lastRouteRequestTime),
                "failures" to reasons.map { it.message }
            )
        )
    }

    override fun onCanceled(routeOptions: RouteOptions, routerOrigin: String) {
        if (requestId != controller.routeRequestGeneration) return
        controller.pendingRouteRequestId = null
        // Unlike success and failure, cancellation reports no elapsed time.
        controller.eventSink.sendEvent(
            "routeRequest",
            mapOf(
                "source" to "requestRoutes",
                "ok" to false,
                "cancelled" to true
            )
        )
    }
}
