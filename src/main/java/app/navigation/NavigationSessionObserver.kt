package app.navigation

import app.platform.LastLocationHolder
import com.mapbox.navigation.base.options.PredictiveCacheLocationOptions
import com.mapbox.navigation.base.options.PredictiveCacheMapsOptions
import com.mapbox.navigation.base.options.PredictiveCacheNavigationOptions
import com.mapbox.navigation.base.options.PredictiveCacheOptions
import com.mapbox.navigation.core.MapboxNavigation
import com.mapbox.navigation.core.lifecycle.MapboxNavigationObserver
import com.mapbox.navigation.ui.maps.PredictiveCacheController

/**
 * Connects a MapboxNavigation instance to the controller on attach and undoes that on detach. Each
 * step wrapped in runCatching reports its failure as an "error" event and lets attaching continue.
 */
internal class NavigationSessionObserver(
    private val controller: MapboxNavigationChannelHandler
) : MapboxNavigationObserver {

    override fun onAttached(mapboxNavigation: MapboxNavigation) {
        controller.navigation = mapboxNavigation

        runCatching {
            mapboxNavigation.setTripNotificationInterceptor(controller.tripNotificationInterceptor)
        }.onFailure { error ->
            controller.eventSink.reportError("tripNotificationInterceptor", error.toString())
        }
        runCatching {
            mapboxNavigation.setContinuousAlternativesEnabled(false)
        }.onFailure { error ->
            controller.eventSink.reportError("continuousAlternatives", error.toString())
        }

        mapboxNavigation.setRerouteOptionsAdapter(controller.rerouteOptionsAdapter)

        mapboxNavigation.registerLocationObserver(controller.locationListener)
        mapboxNavigation.registerRouteProgressObserver(RouteProgressCallbackWrapper(controller.routeProgressListener))
        mapboxNavigation.registerOffRouteObserver(OffRouteCallbackWrapper(controller.offRouteListener))
        mapboxNavigation.registerRoutesObserver(controller.routesListener)

        mapboxNavigation.registerBannerInstructionsObserver(BannerInstructionsWrapper(controller.bannerListener))
        mapboxNavigation.registerVoiceInstructionsObserver(VoiceInstructionsWrapper(controller.voiceListener))
        mapboxNavigation.registerArrivalObserver(controller.arrivalListener)
        mapboxNavigation.registerTripSessionStateObserver(TripSessionStateWrapper(controller.tripSessionStateListener))
        // rerouteController may be null, in which case no reroute observer is registered and
        // nothing is reported.
        runCatching {
            mapboxNavigation.rerouteController?.registerRerouteStateObserver(controller.rerouteStateListener)
        }.onFailure { error ->
            controller.eventSink.reportError("registerRerouteStateObserver", error.toString())
        }

        val capabilities = controller.capabilities
        // The predictive cache is built only once. A controller that already holds one keeps it,
        // and detach clears it so the next attach builds a new one.
        if (controller.predictiveCache == null) {
            runCatching {
                // Radii are in meters: 4000 around the current location, 3000 along the route and
                // 8000 around the destination. Alternative routes are not cached. Navigation tiles
                // and map tiles share these options.
                val locationOptions = PredictiveCacheLocationOptions.Builder()
                    .currentLocationRadiusInMeters(4000)
                    .routeBufferRadiusInMeters(3000)
                    .destinationLocationRadiusInMeters(8000)
                    .loadPredictiveCacheForAlternativeRoutes(false)
                    .build()
                // Map tiles are cached only for zoom levels 12 through 17.
                val predictive = PredictiveCacheController(
                    mapboxNavigation,
                    PredictiveCacheOptions.Builder()
                        .predictiveCacheNavigationOptions(
                            PredictiveCacheNavigationOptions.Builder()
                                .predictiveCacheLocationOptions(locationOptions)
                                .build()
                        )
                        .predictiveCacheMapsOptionsList(
                            listOf(
                                PredictiveCacheMapsOptions.Builder()
                                    .predictiveCacheLocationOptions(locationOptions)
                                    .minZoom(12)
                                    .maxZoom(17)
                                    .build()
                            )
                        )
                        .build()
                )
                predictive.setPredictiveCacheControllerErrorHandler(PredictiveCacheErrorReporter(controller))
                controller.predictiveCache = predictive
                // The capability is true only when the whole setup succeeded. Any exception in the
                // block sets it to false instead.
                capabilities["predictiveCache"] = true
                controller.eventSink.sendEvent(
                    "predictiveCache",
                    mapOf("event" to "started")
                )
            }.onFailure { error ->
                capabilities["predictiveCache"] = false
                controller.eventSink.reportError("predictiveCache", error.toString())
            }
            // This runs whether or not the cache was created, so it also runs when predictiveCache
            // is still null.
            controller.wirePredictiveCache()
        }

        // This runs after every observer above has been registered.
        controller.syncRouteObservers()
        controller.eventSink.sendEvent("engine", mapOf("event" to "attached"))
    }

    override fun onDetached(mapboxNavigation: MapboxNavigation) {
        controller.routeDisplay?.detachNavigation()
        controller.routeDisplay?.removePopup()
        controller.routeDisplay = null
        controller.unregisterNavigationObservers(mapboxNavigation)

        // Failures here and in onDestroy are ignored, so teardown always reaches the "detached"
        // event.
        runCatching {
            mapboxNavigation.setTripNotificationInterceptor(null)
        }

        runCatching {
            controller.predictiveCache?.onDestroy()
        }

        // This is cleared even if onDestroy threw, so a later attach will build a fresh cache.
        controller.predictiveCache = null
        controller.navigation = null
        LastLocationHolder.location = null
        controller.eventSink.sendEvent("engine", mapOf("event" to "detached"))
    }
}
