package app.navigation

import com.mapbox.navigation.core.trip.session.OffRouteObserver
import kotlin.jvm.internal.FunctionAdapter

// equals and hashCode follow the wrapped listener, so a fresh wrapper can unregister the one
// that was registered.
internal class OffRouteCallbackWrapper(
    private val delegate: (Boolean) -> Unit,
) : OffRouteObserver, FunctionAdapter {
    override fun onOffRouteStateChanged(offRoute: Boolean) {
        delegate(offRoute)
    }

    override fun getFunctionDelegate(): Function<*> = delegate

    /**
     * Equality compares delegates, so a new wrapper around the same function matches the
     * registered one for unregistering.
     */
    override fun equals(other: Any?): Boolean =
        if (other is OffRouteObserver && other is FunctionAdapter) {
            delegate == other.functionDelegate
        } else {
            false
        }

    /**
     * Kept consistent with equals by hashing the delegate.
     */
    override fun hashCode(): Int = delegate.hashCode()
}
