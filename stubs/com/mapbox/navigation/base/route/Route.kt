// Stand-in for the Navigation SDK's route types: a route with its request, and the router's answers.
package com.mapbox.navigation.base.route

import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.api.directions.v5.models.RouteOptions

/** Routes are told apart by id, so a route's progress can be matched to the route drawn. */
class NavigationRoute(val id: String, val directionsRoute: DirectionsRoute, val routeOptions: RouteOptions) {
    override fun equals(other: Any?) = other is NavigationRoute && other.id == id && other.directionsRoute == directionsRoute

    override fun hashCode() = id.hashCode()

    override fun toString() = "NavigationRoute(id=$id)"
}

data class RouterFailure(val message: String)

interface NavigationRouterCallback {
    fun onRoutesReady(routes: List<NavigationRoute>, routerOrigin: String)

    fun onFailure(reasons: List<RouterFailure>, routeOptions: RouteOptions)

    fun onCanceled(routeOptions: RouteOptions, routerOrigin: String)
}
