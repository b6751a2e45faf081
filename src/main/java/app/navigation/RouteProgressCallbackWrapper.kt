package app.navigation

import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.core.trip.session.RouteProgressObserver
import kotlin.jvm.internal.FunctionAdapter

// equals and hashCode follow the wrapped listener, so a fresh wrapper can unregister the one
// that was registered.
internal class RouteProgressCallbackWrapper(
    private val delegate: (RouteProgress) -> Unit,
) : RouteProgressObserver, FunctionAdapter {
    override fun onRouteProgressChanged(routeProgress: RouteProgress) {
        delegate(routeProgress)
    }

    override fun getFunctionDelegate(): Function<*> = delegate

    /**
     * Equal when both wrap the same function, so a wrapper created only to unregister finds the
     * one registered earlier.
     */
    override fun equals(other: Any?): Boolean =
        if (other is RouteProgressObserver && other is FunctionAdapter) {
            delegate == other.functionDelegate
        } else {
            false
        }

    /**
     * Hashes the delegate so it agrees with equals.
     */
    override fun hashCode(): Int = delegate.hashCode()
}
