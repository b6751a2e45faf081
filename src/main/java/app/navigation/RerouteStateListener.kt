/*
 * Reports each reroute state change through the controller's event sink as a reroute event that
 * carries the state's simple class name and its string form.
 */
package app.navigation

import com.mapbox.navigation.core.reroute.RerouteController
import com.mapbox.navigation.core.reroute.RerouteState

internal class RerouteStateListener(
    private val controller: MapboxNavigationChannelHandler
) : RerouteController.RerouteStateObserver {

    override fun onRerouteStateChanged(rerouteState: RerouteState) {
        controller.eventSink.sendEvent(
            "reroute",
            mapOf("state" to rerouteState::class.java.simpleName, "detail" to rerouteState.toString())
        )
    }
}
