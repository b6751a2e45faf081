/*
 * Forwards each trip session state change to the wrapped CallbackRouter, and exposes that function
 * as its delegate.
 */
package app.navigation

import com.mapbox.navigation.core.trip.session.TripSessionState
import com.mapbox.navigation.core.trip.session.TripSessionStateObserver
import kotlin.jvm.internal.FunctionAdapter

internal class TripSessionStateWrapper(
    private val function: CallbackRouter
) : TripSessionStateObserver, FunctionAdapter {
    override fun onSessionStateChanged(state: TripSessionState) {
        function.invoke(state)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equal to any trip-session observer adapter that has the same delegate, so a new wrapper
     * around the same function matches one made earlier.
     */
    override fun equals(other: Any?): Boolean =
        other is TripSessionStateObserver && other is FunctionAdapter && function == other.functionDelegate

    override fun hashCode(): Int = function.hashCode()
}
