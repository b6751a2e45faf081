/*
 * Forwards each new voice instruction from the navigation observer interface to the wrapped
 * CallbackRouter, and exposes that function as its delegate.
 */
package app.navigation

import com.mapbox.api.directions.v5.models.VoiceInstructions
import com.mapbox.navigation.core.trip.session.VoiceInstructionsObserver
import kotlin.jvm.internal.FunctionAdapter

internal class VoiceInstructionsWrapper(
    private val function: CallbackRouter
) : VoiceInstructionsObserver, FunctionAdapter {
    override fun onNewVoiceInstructions(instructions: VoiceInstructions) {
        function.invoke(instructions)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equal to any voice observer adapter that has the same delegate, so a new wrapper around the
     * same function matches one made earlier in equals-based lookups.
     */
    override fun equals(other: Any?): Boolean =
        other is VoiceInstructionsObserver && other is FunctionAdapter && function == other.functionDelegate

    override fun hashCode(): Int = function.hashCode()
}
