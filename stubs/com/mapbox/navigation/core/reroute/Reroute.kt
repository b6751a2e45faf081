// Stand-in for the Navigation SDK's reroute types: the controller's state machine, its observers and the options adapter.
package com.mapbox.navigation.core.reroute

import com.mapbox.api.directions.v5.models.RouteOptions

/** The steps of one reroute: Idle, FetchingRoute, then RouteFetched or FailedToReroute (or Interrupted), then Idle again. */
sealed class RerouteState {
    data object Idle : RerouteState()
    data object Interrupted : RerouteState()
    data object FetchingRoute : RerouteState()
    data class RouteFetched(val routerOrigin: String) : RerouteState()
    data class FailedToReroute(val errorMessage: String?) : RerouteState()
}

/** Lets the app change the request that a reroute sends, such as its profile or exclusions. */
fun interface RerouteOptionsAdapter {
    fun onRouteOptions(routeOptions: RouteOptions): RouteOptions
}

/** The engine drives the state; the app only watches it. */
class RerouteController internal constructor() {
    fun interface RerouteStateObserver {
        fun onRerouteStateChanged(rerouteState: RerouteState)
    }

    private val observers = LinkedHashSet<RerouteStateObserver>()

    fun registerRerouteStateObserver(observer: RerouteStateObserver): Boolean = observers.add(observer)

    fun unregisterRerouteStateObserver(observer: RerouteStateObserver): Boolean = observers.remove(observer)

    internal fun moveTo(next: RerouteState) {
        observers.toList().forEach { it.onRerouteStateChanged(next) }
    }
}
