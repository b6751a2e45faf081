// Stand-in for the Navigation SDK's engine: routes, trip session and the observers told of each fix's outcome.
package com.mapbox.navigation.core

import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.mapbox.api.directions.v5.models.BannerInstructions
import com.mapbox.api.directions.v5.models.RouteOptions
import com.mapbox.api.directions.v5.models.VoiceInstructions
import com.mapbox.bindgen.Expected
import com.mapbox.common.location.Location
import com.mapbox.geojson.Point
import com.mapbox.navigation.base.options.NavigationOptions
import com.mapbox.navigation.base.route.NavigationRoute
import com.mapbox.navigation.base.route.NavigationRouterCallback
import com.mapbox.navigation.base.route.RouteGeometry
import com.mapbox.navigation.base.route.RouterFailure
import com.mapbox.navigation.base.speed.model.SpeedLimitInfo
import com.mapbox.navigation.base.speed.model.SpeedLimitSign
import com.mapbox.navigation.base.speed.model.SpeedUnit
import com.mapbox.navigation.base.trip.model.RouteLegProgress
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.base.trip.model.RouteProgressState
import com.mapbox.navigation.base.trip.model.RouteStepProgress
import com.mapbox.navigation.core.arrival.ArrivalObserver
import com.mapbox.navigation.core.directions.RouteBuilder
import com.mapbox.navigation.core.directions.session.RoutesExtra
import com.mapbox.navigation.core.directions.session.RoutesObserver
import com.mapbox.navigation.core.directions.session.RoutesUpdatedResult
import com.mapbox.navigation.core.replay.MapboxReplayer
import com.mapbox.navigation.core.replay.ReplayEventsObserver
import com.mapbox.navigation.core.replay.history.ReplayEventUpdateLocation
import com.mapbox.navigation.core.reroute.RerouteController
import com.mapbox.navigation.core.reroute.RerouteOptionsAdapter
import com.mapbox.navigation.core.reroute.RerouteState
import com.mapbox.navigation.core.trip.notification.TripNotificationInterceptor
import com.mapbox.navigation.core.trip.session.BannerInstructionsObserver
import com.mapbox.navigation.core.trip.session.LocationMatcherResult
import com.mapbox.navigation.core.trip.session.LocationObserver
import com.mapbox.navigation.core.trip.session.OffRouteObserver
import com.mapbox.navigation.core.trip.session.Road
import com.mapbox.navigation.core.trip.session.RoadComponent
import com.mapbox.navigation.core.trip.session.RouteProgressObserver
import com.mapbox.navigation.core.trip.session.TripSessionState
import com.mapbox.navigation.core.trip.session.TripSessionStateObserver
import com.mapbox.navigation.core.trip.session.VoiceInstructionsObserver
import com.mapbox.turf.TurfConstants.UNIT_METERS
import com.mapbox.turf.TurfMeasurement

/**
 * Everything runs on the main looper, as the app's observers touch views. Observers are kept in
 * sets, so registering an equal wrapper twice keeps one and unregistering an equal one removes it.
 */
class MapboxNavigation internal constructor(val navigationOptions: NavigationOptions) {
    private val main = Handler(Looper.getMainLooper())
    private val locationObservers = LinkedHashSet<LocationObserver>()
    private val progressObservers = LinkedHashSet<RouteProgressObserver>()
    private val offRouteObservers = LinkedHashSet<OffRouteObserver>()
    private val routesObservers = LinkedHashSet<RoutesObserver>()
    private val bannerObservers = LinkedHashSet<BannerInstructionsObserver>()
    private val voiceObservers = LinkedHashSet<VoiceInstructionsObserver>()
    private val arrivalObservers = LinkedHashSet<ArrivalObserver>()
    private val tripStateObservers = LinkedHashSet<TripSessionStateObserver>()

    val mapboxReplayer = MapboxReplayer()
    val rerouteController: RerouteController? = RerouteController()
    private var rerouteOptionsAdapter: RerouteOptionsAdapter? = null

    private class PendingRequest(val options: RouteOptions, val callback: NavigationRouterCallback, val task: Runnable)
    private val pending = HashMap<Long, PendingRequest>()
    private var lastRequestId = 0L
    private var rerouteRequestId: Long? = null

    private var tripState = TripSessionState.STOPPED
    private var replaying = false
    private var routes: List<NavigationRoute> = emptyList()
    private var line: RouteGeometry? = null
    // Distance along the route at which each step ends, so a fix's step is found by its distance.
    private var stepEnds = DoubleArray(0)
    private var offRoute = false
    private var arrived = false
    private var tracked = false
    private var lastBanner: BannerInstructions? = null
    private var lastVoice: VoiceInstructions? = null
    private var lastFix: Location? = null
    private var lastProgress: RouteProgress? = null

    private val deviceListener = LocationListener { fix ->
        onFix(
            Location(
                fix.latitude, fix.longitude, fix.bearing.toDouble().takeIf { fix.hasBearing() }, fix.speed.toDouble().takeIf { fix.hasSpeed() },
                fix.accuracy.toDouble().takeIf { fix.hasAccuracy() }, fix.time,
            ),
        )
    }
    private val replayListener = ReplayEventsObserver { events ->
        events.filterIsInstance<ReplayEventUpdateLocation>().forEach { event ->
            val fix = event.location
            // A replayed fix is happening now, whenever it was recorded.
            onFix(Location(fix.lat, fix.lon, fix.bearing, fix.speed, fix.accuracyHorizontal, System.currentTimeMillis()))
        }
    }
    // Repeats the last progress marked stale when no fix has come for a while.
    private val staleTask = Runnable {
        lastProgress?.let { p -> progressObservers.toList().forEach { it.onRouteProgressChanged(p.copy(stale = true)) } }
    }

    fun registerLocationObserver(observer: LocationObserver) { locationObservers.add(observer) }
    fun unregisterLocationObserver(observer: LocationObserver) { locationObservers.remove(observer) }
    fun registerRouteProgressObserver(observer: RouteProgressObserver) { progressObservers.add(observer) }
    fun unregisterRouteProgressObserver(observer: RouteProgressObserver) { progressObservers.remove(observer) }
    fun registerOffRouteObserver(observer: OffRouteObserver) { offRouteObservers.add(observer) }
    fun unregisterOffRouteObserver(observer: OffRouteObserver) { offRouteObservers.remove(observer) }
    fun registerRoutesObserver(observer: RoutesObserver) { routesObservers.add(observer) }
    fun unregisterRoutesObserver(observer: RoutesObserver) { routesObservers.remove(observer) }
    fun registerBannerInstructionsObserver(observer: BannerInstructionsObserver) { bannerObservers.add(observer) }
    fun unregisterBannerInstructionsObserver(observer: BannerInstructionsObserver) { bannerObservers.remove(observer) }
    fun registerVoiceInstructionsObserver(observer: VoiceInstructionsObserver) { voiceObservers.add(observer) }
    fun unregisterVoiceInstructionsObserver(observer: VoiceInstructionsObserver) { voiceObservers.remove(observer) }
    fun registerArrivalObserver(observer: ArrivalObserver) { arrivalObservers.add(observer) }
    fun unregisterArrivalObserver(observer: ArrivalObserver) { arrivalObservers.remove(observer) }
    fun registerTripSessionStateObserver(observer: TripSessionStateObserver) { tripStateObservers.add(observer) }
    fun unregisterTripSessionStateObserver(observer: TripSessionStateObserver) { tripStateObservers.remove(observer) }

    /** This engine shows no trip notification of its own (the app's service shows one), so there is nothing to restyle. */
    fun setTripNotificationInterceptor(interceptor: TripNotificationInterceptor?) = Unit

    /** This engine builds one route a request, so there are no alternatives to keep looking for. */
    fun setContinuousAlternativesEnabled(enabled: Boolean) = Unit

    fun setRerouteOptionsAdapter(adapter: RerouteOptionsAdapter?) {
        rerouteOptionsAdapter = adapter
    }

    /** Answers later on the main looper, as a router does; fewer than two coordinates fail. */
    fun requestRoutes(routeOptions: RouteOptions, callback: NavigationRouterCallback): Long {
        val id = ++lastRequestId
        val task = Runnable {
            pending.remove(id)
            val coordinates = routeOptions.coordinates()
            if (coordinates.size < 2) {
                callback.onFailure(listOf(RouterFailure("A route needs at least 2 coordinates, got ${coordinates.size}")), routeOptions)
            } else {
                callback.onRoutesReady(listOf(RouteBuilder.build(routeOptions)), ROUTER_ORIGIN)
            }
        }
        pending[id] = PendingRequest(routeOptions, callback, task)
        main.post(task)
        return id
    }

    /** The cancelled request's callback hears onCanceled before this returns. */
    fun cancelRouteRequest(requestId: Long) {
        val request = pending.remove(requestId) ?: return
        main.removeCallbacks(request.task)
        request.callback.onCanceled(request.options, ROUTER_ORIGIN)
    }

    fun setNavigationRoutes(routes: List<NavigationRoute>, initialLegIndex: Int = 0, callback: RoutesSetCallback? = null) {
        val legs = routes.firstOrNull()?.directionsRoute?.legs()?.size ?: 0
        if (routes.isNotEmpty() && initialLegIndex !in 0 until legs) {
            callback?.onRoutesSet(Expected.createError(RoutesSetError("Leg $initialLegIndex does not exist; the route has $legs")))
            return
        }
        // Routes the app sets win over a reroute still being fetched.
        rerouteRequestId?.let { cancelRouteRequest(it) }
        applyRoutes(routes, if (routes.isEmpty()) RoutesExtra.ROUTES_UPDATE_REASON_CLEAN_UP else RoutesExtra.ROUTES_UPDATE_REASON_NEW)
        callback?.onRoutesSet(Expected.createValue(RoutesSetSuccess()))
    }

    fun getNavigationRoutes(): List<NavigationRoute> = routes

    /** Follows the device's GPS provider; a replay session running before is left. */
    fun startTripSession() {
        if (tripState == TripSessionState.STARTED && !replaying) return
        mapboxReplayer.unregisterObserver(replayListener)
        replaying = false
        // Only the platform's GPS provider is asked here, for every update with no minimum time or
        // distance; the SDK instead reads locations through the location provider configured in
        // its options.
        locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, deviceListener, Looper.getMainLooper())
        changeTripState(TripSessionState.STARTED)
    }

    /** Follows the replayer's fixes instead of the device's. */
    fun startReplayTripSession() {
        if (tripState == TripSessionState.STARTED && replaying) return
        locationManager().removeUpdates(deviceListener)
        replaying = true
        mapboxReplayer.registerObserver(replayListener)
        changeTripState(TripSessionState.STARTED)
    }

    fun stopTripSession() {
        if (tripState == TripSessionState.STOPPED) return
        locationManager().removeUpdates(deviceListener)
        mapboxReplayer.unregisterObserver(replayListener)
        replaying = false
        main.removeCallbacks(staleTask)
        changeTripState(TripSessionState.STOPPED)
    }

    fun getTripSessionState(): TripSessionState = tripState

    fun onDestroy() {
        stopTripSession()
        mapboxReplayer.stop()
        pending.values.forEach { main.removeCallbacks(it.task) }
        pending.clear()
        listOf(locationObservers, progressObservers, offRouteObservers, routesObservers, bannerObservers, voiceObservers,
            arrivalObservers, tripStateObservers).forEach { it.clear() }
    }

    private fun locationManager() = navigationOptions.applicationContext.getSystemService(LocationManager::class.java)!!

    private fun changeTripState(state: TripSessionState) {
        if (state == tripState) return
        tripState = state
        tripStateObservers.toList().forEach { it.onSessionStateChanged(state) }
    }

    private fun applyRoutes(routes: List<NavigationRoute>, reason: String) {
        this.routes = routes.toList()
        line = routes.firstOrNull()?.let { RouteGeometry.of(it.directionsRoute) }
        // Only the first leg's steps are tracked, and initialLegIndex is only checked against the
        // leg count; the SDK follows each leg of a multi-leg route in turn, starting at the given
        // leg.
        val steps = routes.firstOrNull()?.directionsRoute?.legs()?.firstOrNull()?.steps().orEmpty()
        stepEnds = steps.runningFold(0.0) { sum, step -> sum + step.distance() }.drop(1).toDoubleArray()
        arrived = false
        tracked = false
        lastBanner = null
        lastVoice = null
        lastProgress = null
        routesObservers.toList().forEach { it.onRoutesChanged(RoutesUpdatedResult(this.routes, reason)) }
        // A new route starts from where the driver is, so being off the old one no longer counts.
        if (offRoute) {
            offRoute = false
            offRouteObservers.toList().forEach { it.onOffRouteStateChanged(false) }
        }
    }

    private fun onFix(raw: Location) {
        if (tripState != TripSessionState.STARTED) return
        locationObservers.toList().forEach { it.onNewRawLocation(raw) }
        val route = routes.firstOrNull()
        val geometry = line?.takeIf { it.points.size >= 2 }
        val projection = geometry?.project(Point.fromLngLat(raw.longitude, raw.latitude))
        val onRoute = projection != null && projection.offset <= SNAP_METERS
        val enhanced = if (onRoute) {
            raw.copy(latitude = projection!!.point.latitude(), longitude = projection.point.longitude(), bearing = projection.bearing)
        } else {
            raw
        }
        // Once arrived the trip is over, so leaving the route is no longer straying from it.
        val off = !arrived && projection != null && projection.offset > OFF_ROUTE_METERS
        val steps = route?.directionsRoute?.legs()?.firstOrNull()?.steps().orEmpty()
        val stepIndex = projection?.let { p -> stepEnds.indexOfFirst { it > p.along }.let { if (it < 0) steps.lastIndex else it } } ?: -1
        val step = steps.getOrNull(stepIndex)
        val maxSpeed = projection?.let { route?.directionsRoute?.legs()?.firstOrNull()?.annotation()?.maxspeed()?.getOrNull(geometry.segmentAt(it.along)) }
        // Only the route is known to the engine, so being off it is being off the road it knows.
        val offRoadProbability = projection?.let { (it.offset / OFF_ROUTE_METERS).coerceIn(0.0, 1.0).toFloat() } ?: 0f
        val previous = lastFix
        // inTunnel is always false and zLevel always null in this stub, whereas the SDK's map
        // matcher fills them from road data.
        val matched = LocationMatcherResult(
            enhancedLocation = enhanced,
            keyPoints = listOf(enhanced),
            isOffRoad = off,
            offRoadProbability = offRoadProbability,
            roadEdgeMatchProbability = if (projection == null) 0f else 1f - offRoadProbability,
            isTeleport = previous != null && teleported(previous, enhanced),
            isDegradedMapMatching = projection == null,
            inTunnel = false,
            zLevel = null,
            road = Road(step?.name()?.takeIf { it.isNotBlank() }?.let { listOf(RoadComponent(it)) } ?: emptyList()),
            speedLimitInfo = SpeedLimitInfo(
                maxSpeed?.speed(),
                if (maxSpeed?.unit() == "mph") SpeedUnit.MILES_PER_HOUR else SpeedUnit.KILOMETERS_PER_HOUR,
                if (step?.speedLimitSign() == "mutcd") SpeedLimitSign.MUTCD else SpeedLimitSign.VIENNA,
            ),
        )
        lastFix = enhanced
        locationObservers.toList().forEach { it.onNewLocationMatcherResult(matched) }
        if (route == null || geometry == null || projection == null || step == null) return

        val remaining = (geometry.length - projection.along).coerceAtLeast(0.0)
        val stepRemaining = (stepEnds[stepIndex] - projection.along).coerceAtLeast(0.0)
        val state = when {
            arrived || (onRoute && remaining <= ARRIVAL_METERS) -> RouteProgressState.COMPLETE
            off -> RouteProgressState.OFF_ROUTE
            !onRoute -> RouteProgressState.UNCERTAIN
            !tracked -> RouteProgressState.INITIALIZED
            else -> RouteProgressState.TRACKING
        }
        tracked = tracked || onRoute
        val progress = RouteProgress(
            navigationRoute = route,
            currentLegProgress = RouteLegProgress(0, RouteStepProgress(stepIndex, stepRemaining.toFloat()), steps.getOrNull(stepIndex + 1)),
            currentState = state,
            stale = false,
            distanceRemaining = remaining.toFloat(),
            distanceTraveled = projection.along.toFloat(),
            // The route's duration is spread evenly along it, as it was planned at one speed.
            durationRemaining = if (geometry.length > 0.0) (route.directionsRoute.duration() ?: 0.0) * remaining / geometry.length else 0.0,
            fractionTraveled = if (geometry.length > 0.0) (projection.along / geometry.length).toFloat() else 1f,
        )
        lastProgress = progress
        main.removeCallbacks(staleTask)
        main.postDelayed(staleTask, STALE_AFTER_MS)
        progressObservers.toList().forEach { it.onRouteProgressChanged(progress) }

        // A fix away from the route says nothing of where along it the driver is, so nothing is announced.
        if (onRoute) {
            step.bannerInstructions().inEffect(stepRemaining) { it.distanceAlongGeometry() }?.takeIf { it != lastBanner }
                ?.let { banner -> lastBanner = banner; bannerObservers.toList().forEach { it.onNewBannerInstructions(banner) } }
            step.voiceInstructions().inEffect(stepRemaining) { it.distanceAlongGeometry() ?: 0.0 }?.takeIf { it != lastVoice }
                ?.let { voice -> lastVoice = voice; voiceObservers.toList().forEach { it.onNewVoiceInstructions(voice) } }
        }

        if (off != offRoute) {
            offRoute = off
            offRouteObservers.toList().forEach { it.onOffRouteStateChanged(off) }
            if (off) reroute(route, enhanced, stepIndex)
        }
        // Only onFinalDestinationArrival is ever called here; the SDK's ArrivalObserver also hears
        // onWaypointArrival and onNextRouteLegStart at intermediate waypoints.
        if (state == RouteProgressState.COMPLETE && !arrived) {
            arrived = true
            arrivalObservers.toList().forEach { it.onFinalDestinationArrival(progress) }
        }
    }

    /** The instruction in effect is the nearest one announced at or before this distance to the maneuver. */
    private fun <T> List<T>?.inEffect(stepRemaining: Double, at: (T) -> Double): T? =
        this?.filter { at(it) >= stepRemaining }?.minByOrNull(at)

    /** Faster than any vehicle between two fixes means the position jumped rather than moved. */
    private fun teleported(from: Location, to: Location): Boolean {
        val meters = TurfMeasurement.distance(Point.fromLngLat(from.longitude, from.latitude), Point.fromLngLat(to.longitude, to.latitude), UNIT_METERS)
        val seconds = ((to.timestamp - from.timestamp) / 1000.0).coerceAtLeast(1.0)
        return meters / seconds > TELEPORT_METERS_PER_SECOND
    }

    /** Asks for a route from where the driver is through the coordinates not yet reached. */
    private fun reroute(route: NavigationRoute, from: Location, stepIndex: Int) {
        val controller = rerouteController ?: return
        val remaining = route.routeOptions.coordinates().drop(stepIndex + 1)
        val options = route.routeOptions.toBuilder()
            .coordinates(listOf(Point.fromLngLat(from.longitude, from.latitude)) + remaining)
            // Names stay with their waypoints; the driver's position has none.
            .apply { route.routeOptions.waypointNamesList()?.let { waypointNamesList(listOf("") + it.drop(stepIndex + 1)) } }
            .build()
            .let { rerouteOptionsAdapter?.onRouteOptions(it) ?: it }
        controller.moveTo(RerouteState.FetchingRoute)
        rerouteRequestId = requestRoutes(options, object : NavigationRouterCallback {
            override fun onRoutesReady(routes: List<NavigationRoute>, routerOrigin: String) {
                rerouteRequestId = null
                controller.moveTo(RerouteState.RouteFetched(routerOrigin))
                applyRoutes(routes, RoutesExtra.ROUTES_UPDATE_REASON_REROUTE)
                controller.moveTo(RerouteState.Idle)
            }

            override fun onFailure(reasons: List<RouterFailure>, routeOptions: RouteOptions) {
                rerouteRequestId = null
                controller.moveTo(RerouteState.FailedToReroute(reasons.joinToString { it.message }))
                controller.moveTo(RerouteState.Idle)
            }

            override fun onCanceled(routeOptions: RouteOptions, routerOrigin: String) {
                rerouteRequestId = null
                controller.moveTo(RerouteState.Interrupted)
                controller.moveTo(RerouteState.Idle)
            }
        })
    }

    private companion object {
        // Routes are built on the device from the request alone, without a directions server.
        const val ROUTER_ORIGIN = "OFFLINE"
        const val SNAP_METERS = 30.0
        const val OFF_ROUTE_METERS = 50.0
        const val ARRIVAL_METERS = 10.0
        const val STALE_AFTER_MS = 5_000L
        const val TELEPORT_METERS_PER_SECOND = 100.0
    }
}
