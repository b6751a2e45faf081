package app.navigation

import app.compat.CompatUtils
import com.brirato.tuktuk_driver.MainActivity
import com.mapbox.api.directions.v5.models.RouteOptions
import com.mapbox.common.location.Location
import com.mapbox.geojson.Point
import com.mapbox.maps.EdgeInsets
import com.mapbox.navigation.base.formatter.DistanceFormatterOptions
import com.mapbox.navigation.base.options.NavigationOptions
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.core.MapboxNavigation
import com.mapbox.navigation.core.arrival.ArrivalObserver
import com.mapbox.navigation.core.directions.session.RoutesObserver
import com.mapbox.navigation.core.lifecycle.MapboxNavigationApp
import com.mapbox.navigation.core.replay.route.ReplayRouteMapper
import com.mapbox.navigation.core.reroute.RerouteOptionsAdapter
import com.mapbox.navigation.core.trip.notification.TripNotificationInterceptor
import com.mapbox.navigation.core.trip.session.Road
import com.mapbox.navigation.tripdata.speedlimit.api.MapboxSpeedInfoApi
import com.mapbox.navigation.ui.maps.PredictiveCacheController
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * The navigation channel: the embedded map, routes, the trip session and the maneuver icons.
 * Its events reach Dart through [eventSink], the stream handler of the navigation event channel.
 */
internal class MapboxNavigationChannelHandler(
  private val activity: MainActivity,
) : MethodChannel.MethodCallHandler {
  val eventSink = EventReporter()
  val mapController = NavigationMapBridge(eventSink)

  /** The engine while a session observer is attached to it. */
  var navigation: MapboxNavigation? = null

  /** The lane popup and its observers, made with the map's navigation pipeline. */
  var routeDisplay: MapNavigationController? = null

  /** What this device could set up, for the diagnostics map. */
  val capabilities = mutableMapOf<String, Any?>()
  var predictiveCache: PredictiveCacheController? = null

  // Bumped on every route request, so a superseded request's answer is dropped.
  var routeRequestGeneration = 0L
  var lastRouteRequestTime = 0L
  var pendingRouteRequestId: Long? = null

  /** True while a simulated drive along the route feeds the engine. */
  @Volatile var simulating = false

  val speedInfoApi = MapboxSpeedInfoApi()
  val distanceFormatterOptions = lazy { DistanceFormatterOptions.Builder(activity).build() }
  var currentRoad: Road? = null
  var lastLocation: Location? = null

  // The engine's own trip notification is left as it builds it; the app posts its own live-trip one.
  val tripNotificationInterceptor = TripNotificationInterceptor { builder -> builder }
  // Reroutes keep the options of the route they replace.
  val rerouteOptionsAdapter = RerouteOptionsAdapter { options -> options }

  val locationListener = NavigationLocationListener(1, this)
  val routeProgressListener: (RouteProgress) -> Unit = { progress ->
    mapController.onRouteProgress(progress)
    eventSink.sendEvent(
      "progress",
      mapOf(
        "state" to progress.currentState.name,
        "distanceRemaining" to progress.distanceRemaining,
        "durationRemaining" to progress.durationRemaining,
        "fractionTraveled" to progress.fractionTraveled,
        "legIndex" to progress.currentLegProgress?.legIndex,
        "stepIndex" to progress.currentLegProgress?.currentStepProgress?.stepIndex,
      ),
    )
  }
  val offRouteListener: (Boolean) -> Unit = { offRoute -> eventSink.sendEvent("offRoute", mapOf("offRoute" to offRoute)) }
  val routesListener = RoutesObserver { result ->
    mapController.setRoutes(result.navigationRoutes)
    eventSink.sendEvent("routes", mapOf("count" to result.navigationRoutes.size, "reason" to result.reason))
  }
  val bannerListener = CallbackRouter(this, CallbackRouter.BANNER)
  val voiceListener = CallbackRouter(this, CallbackRouter.VOICE)
  val tripSessionStateListener = CallbackRouter(this, CallbackRouter.TRIP_SESSION)
  val rerouteStateListener = RerouteStateListener(this)
  val arrivalListener = object : ArrivalObserver {
    override fun onWaypointArrival(routeProgress: RouteProgress) = arrival("waypoint", routeProgress)
    override fun onNextRouteLegStart(routeLegProgress: com.mapbox.navigation.base.trip.model.RouteLegProgress) =
      eventSink.sendEvent("arrival", mapOf("event" to "nextLeg", "legIndex" to routeLegProgress.legIndex))
    override fun onFinalDestinationArrival(routeProgress: RouteProgress) = arrival("destination", routeProgress)
  }

  private val sessionObserver = NavigationSessionObserver(this)
  private val iconRenderer by lazy {
    ManeuverIconRenderer(activity).also { it.fallbackListener = CallbackRouter(this, CallbackRouter.ICON_FALLBACK) }
  }

  private fun arrival(event: String, progress: RouteProgress) =
    eventSink.sendEvent("arrival", mapOf("event" to event, "distanceRemaining" to progress.distanceRemaining))

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when (call.method) {
      "createMapView" -> result.success(
        mapController.createMapView(
          activity,
          call.argument<String>("style"),
          call.argument<Number>("lat")?.toDouble(),
          call.argument<Number>("lng")?.toDouble(),
          call.argument<Number>("zoom")?.toDouble(),
        ),
      )
      "attachNavigation" -> {
        val colors = call.argument<Map<String, Any?>>("colors").orEmpty()
        mapController.attachNavigation(
          activity,
          call.argument<Number>("arrowColor")?.toInt() ?: -1,
          call.argument<String>("vehicleClass") ?: "tuktuk",
          CompatUtils.readRouteColors { key -> (colors[key] as? Number)?.toInt() },
        )
        val view = mapController.mapView
        if (view != null && routeDisplay?.mapView !== view) routeDisplay = MapNavigationController(view)
        if (navigation == null) {
          MapboxNavigationApp.setup(NavigationOptions.Builder(activity).build())
          MapboxNavigationApp.attach(activity)
          MapboxNavigationApp.registerObserver(sessionObserver)
        } else {
          // An attach made before the map existed left the cache without one; a map already
          // watched is not wired twice.
          wirePredictiveCache()
          syncRouteObservers()
        }
        result.success(null)
      }
      "detachNavigation" -> {
        MapboxNavigationApp.unregisterObserver(sessionObserver)
        MapboxNavigationApp.detach(activity)
        result.success(null)
      }
      "requestRoutes" -> {
        val nav = navigation ?: return result.error("NO_NAVIGATION", "attach first", null)
        val points = call.argument<List<List<Number>>>("points").orEmpty()
          .map { Point.fromLngLat(it[0].toDouble(), it[1].toDouble()) }
        // Without an explicit origin the route starts at the engine's last location.
        val origin = lastLocation?.takeIf { call.argument<Boolean>("fromCurrentLocation") == true }
        val coordinates = listOfNotNull(origin?.let { Point.fromLngLat(it.longitude, it.latitude) }) + points
        // A newer request supersedes the pending one, whose answer is then dropped.
        pendingRouteRequestId?.let { nav.cancelRouteRequest(it) }
        val requestId = ++routeRequestGeneration
        lastRouteRequestTime = System.currentTimeMillis()
        val options = RouteOptions.builder()
          .baseUrl("https://api.mapbox.com")
          .user("mapbox")
          .profile(call.argument<String>("profile") ?: "driving-traffic")
          .coordinates(coordinates)
          // The engine answers the request itself, so it needs no token.
          .accessToken("")
          .requestUuid("request-$requestId")
          .geometries("polyline6")
          .overview("full")
          .steps(true)
          .bannerInstructions(true)
          .voiceInstructions(true)
          .build()
        pendingRouteRequestId = nav.requestRoutes(options, RouteRequestCallback(requestId, this, origin, nav))
        result.success(requestId)
      }
      "cancelRouteRequest" -> {
        pendingRouteRequestId?.let { navigation?.cancelRouteRequest(it) }
        result.success(null)
      }
      "clearRoute" -> {
        // The engine's routes observer clears the map; without an engine the map is cleared here.
        navigation?.setNavigationRoutes(emptyList()) ?: mapController.clearRoute()
        result.success(null)
      }
      "startTrip" -> {
        val nav = navigation ?: return result.error("NO_NAVIGATION", "attach first", null)
        simulating = call.argument<Boolean>("simulate") == true
        if (simulating) {
          val route = nav.getNavigationRoutes().firstOrNull()
            ?: return result.error("NO_ROUTE", "a simulated drive needs a route", null)
          nav.startReplayTripSession()
          nav.mapboxReplayer.clearEvents()
          nav.mapboxReplayer.pushEvents(ReplayRouteMapper().mapDirectionsRouteGeometry(route.directionsRoute))
          call.argument<Number>("speed")?.let { nav.mapboxReplayer.playbackSpeed(it.toDouble()) }
          nav.mapboxReplayer.play()
        } else {
          nav.startTripSession()
        }
        result.success(null)
      }
      "stopTrip" -> {
        navigation?.mapboxReplayer?.stop()
        navigation?.stopTripSession()
        simulating = false
        result.success(null)
      }
      "followDriver" -> result.success(mapController.followDriver())
      "showOverview" -> result.success(mapController.showOverview())
      "recenterOnDriver" -> result.success(mapController.recenterOnDriver())
      "padding" -> {
        fun inset(key: String) = call.argument<Number>(key)?.toDouble() ?: 0.0
        mapController.padding = EdgeInsets(inset("top"), inset("left"), inset("bottom"), inset("right"))
        result.success(null)
      }
      "applyScene" -> {
        mapController.applyScene(
          call.argument<String>("timeOfDay"),
          call.argument<Boolean>("steep") == true,
          call.argument<Boolean>("bearing") == true,
        )
        result.success(null)
      }
      "switchStyle" -> {
        mapController.switchStyle(call.argument<String>("style") ?: return result.error("BAD_ARGUMENTS", "style required", null))
        result.success(null)
      }
      "renderLaneIcon" -> result.success(
        iconRenderer.renderLaneIcon(
          call.argument<List<String>>("directions").orEmpty(),
          call.argument<String>("activeDirection").orEmpty(),
          call.argument<Boolean>("isActive") == true,
          call.argument<String>("drivingSide"),
          call.argument<Number>("size")?.toInt() ?: 96,
          call.argument<Number>("color")?.toInt() ?: -1,
        ),
      )
      "renderTurnIcon" -> result.success(
        iconRenderer.renderTurnIcon(
          call.argument<String>("type"),
          call.argument<Number>("size")?.toInt() ?: 96,
          call.argument<Number>("color")?.toInt() ?: -1,
          call.argument<String>("modifier"),
        ),
      )
      "getDiagnosticsState" -> result.success(mapController.getDiagnosticsState() + ("capabilities" to capabilities.toMap()))
      else -> result.notImplemented()
    }
  }

  /** Points the predictive cache at the map, so map tiles are cached with navigation tiles. */
  fun wirePredictiveCache() {
    val cache = predictiveCache ?: return
    mapController.mapView?.let { cache.createStyleMapControllers(it.mapboxMap) }
  }

  /** Registers the lane popup's observers with the engine; equal observers are kept once. */
  fun syncRouteObservers() {
    val display = routeDisplay ?: return
    val nav = navigation ?: return
    display.navigation = nav
    nav.registerRouteProgressObserver(RouteProgressCallbackWrapper(display.progressCallback))
    nav.registerOffRouteObserver(OffRouteCallbackWrapper(display.offRouteCallback))
    nav.registerRoutesObserver(display.routesObserver)
    nav.registerLocationObserver(display.locationObserver)
  }

  /** Undoes what the session observer registered on attach. */
  fun unregisterNavigationObservers(nav: MapboxNavigation) {
    nav.unregisterLocationObserver(locationListener)
    nav.unregisterRouteProgressObserver(RouteProgressCallbackWrapper(routeProgressListener))
    nav.unregisterOffRouteObserver(OffRouteCallbackWrapper(offRouteListener))
    nav.unregisterRoutesObserver(routesListener)
    nav.unregisterBannerInstructionsObserver(BannerInstructionsWrapper(bannerListener))
    nav.unregisterVoiceInstructionsObserver(VoiceInstructionsWrapper(voiceListener))
    nav.unregisterArrivalObserver(arrivalListener)
    nav.unregisterTripSessionStateObserver(TripSessionStateWrapper(tripSessionStateListener))
    runCatching { nav.rerouteController?.unregisterRerouteStateObserver(rerouteStateListener) }
  }
}
