/*
 * Forwards each new banner instruction from the navigation observer interface to the wrapped
 * CallbackRouter, and exposes that function as its delegate.
 */
package app.navigation

import com.mapbox.api.directions.v5.models.BannerInstructions
import com.mapbox.navigation.core.trip.session.BannerInstructionsObserver
import kotlin.jvm.internal.FunctionAdapter

internal class BannerInstructionsWrapper(
    private val function: CallbackRouter
) : BannerInstructionsObserver, FunctionAdapter {
    override fun onNewBannerInstructions(instructions: BannerInstructions) {
        function.invoke(instructions)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equal to any banner observer adapter that has the same delegate, so a new wrapper around the
     * same function matches one made earlier in equals-based lookups.
     */
    override fun equals(other: Any?): Boolean =
        other is BannerInstructionsObserver && other is FunctionAdapter && function == other.functionDelegate

    override fun hashCode(): Int = function.hashCode()
}
