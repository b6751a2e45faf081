/*
 * Passes each error from the predictive cache controller to the navigation handler's event sink,
 * tagged predictiveCache; a null message is passed on unchanged.
 */
package app.navigation

import com.mapbox.navigation.ui.maps.PredictiveCacheControllerErrorHandler

/** Reports the predictive cache's errors to Dart. */
internal class PredictiveCacheErrorReporter(
    private val controller: MapboxNavigationChannelHandler,
) : PredictiveCacheControllerErrorHandler {
    override fun onError(message: String?) {
        controller.eventSink.reportError("predictiveCache", message)
    }
}
