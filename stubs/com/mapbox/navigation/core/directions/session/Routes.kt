// Stand-in for the Navigation SDK's routes observer: told of every change of the engine's routes and why.
package com.mapbox.navigation.core.directions.session

import com.mapbox.navigation.base.route.NavigationRoute

/** Why the routes changed, as the reason string of [RoutesUpdatedResult]. */
object RoutesExtra {
    const val ROUTES_UPDATE_REASON_NEW = "ROUTES_UPDATE_REASON_NEW"
    const val ROUTES_UPDATE_REASON_CLEAN_UP = "ROUTES_UPDATE_REASON_CLEAN_UP"
    const val ROUTES_UPDATE_REASON_REROUTE = "ROUTES_UPDATE_REASON_REROUTE"
}

data class RoutesUpdatedResult(val navigationRoutes: List<NavigationRoute>, val reason: String)

fun interface RoutesObserver {
    fun onRoutesChanged(result: RoutesUpdatedResult)
}
