/*
 * Turns the engine's answer to a routes-set request into one routesSet event on the handler's
 * event sink, sent together with the routes this callback was built with.
 */
package app.navigation

import com.mapbox.bindgen.Expected
import com.mapbox.navigation.base.route.NavigationRoute
import com.mapbox.navigation.core.RoutesSetCallback
import com.mapbox.navigation.core.RoutesSetError
import com.mapbox.navigation.core.RoutesSetSuccess

/** Tells Dart whether the engine took the routes that a request produced. */
internal class RouteSetCallback(
    private val controller: MapboxNavigationChannelHandler,
    private val routes: List<NavigationRoute>,
) : RoutesSetCallback {
    override fun onRoutesSet(result: Expected<RoutesSetError, RoutesSetSuccess>) {
        // ok is true only when the result has no error; primaryId is null for an empty route list,
        // and error is null on success.
        controller.eventSink.sendEvent(
            "routesSet",
            mapOf(
                "ok" to (result.error == null),
                "count" to routes.size,
                "primaryId" to routes.firstOrNull()?.id,
                "error" to result.error?.message,
            ),
        )
    }
}
