package app.navigation

import android.graphics.BitmapFactory
import android.util.Log
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import com.mapbox.common.location.Location
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.ImageHolder
import com.mapbox.maps.MapInitOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.mapbox_maps.MapboxMapFactory
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.PuckBearing
import com.mapbox.maps.plugin.animation.CameraAnimationsUtils
import com.mapbox.maps.plugin.gestures.GesturesUtils
import com.mapbox.maps.plugin.locationcomponent.LocationComponentUtils
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorPositionChangedListener
import com.mapbox.navigation.base.route.NavigationRoute
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.ui.maps.camera.NavigationCamera
import com.mapbox.navigation.ui.maps.camera.data.MapboxNavigationViewportDataSource
import com.mapbox.navigation.ui.maps.camera.lifecycle.NavigationScaleGestureHandler
import com.mapbox.navigation.ui.maps.camera.lifecycle.NavigationScaleGestureHandlerOptions
import com.mapbox.navigation.ui.maps.location.NavigationLocationProvider
import com.mapbox.navigation.ui.maps.route.arrow.api.MapboxRouteArrowApi
import com.mapbox.navigation.ui.maps.route.arrow.api.MapboxRouteArrowView
import com.mapbox.navigation.ui.maps.route.arrow.model.RouteArrowOptions
import com.mapbox.navigation.ui.maps.route.line.api.MapboxRouteLineApi
import com.mapbox.navigation.ui.maps.route.line.api.MapboxRouteLineView
import com.mapbox.navigation.ui.maps.route.line.model.MapboxRouteLineApiOptions
import com.mapbox.navigation.ui.maps.route.line.model.MapboxRouteLineViewOptions
import com.mapbox.navigation.ui.maps.route.line.model.RouteLineColorResources
import com.brirato.tuktuk_driver.MainActivity
import state.BooleanFlagHolder

/**
 * Owns the Mapbox map view and the Navigation SDK camera/route-line/arrow/puck
 * pipeline, and reports its diagnostics to Flutter through [diagnostics].
 */
class NavigationMapBridge(internal val diagnostics: EventReporter) {

  /** The single map view, reused across route screens. */
  internal var mapView: MapView? = null
  /**
   * All of these stay null until attachNavigation succeeds, so every use goes through ?. and calls
   * made before the attach do nothing.
   */
  internal var viewportDataSource: MapboxNavigationViewportDataSource? = null
  private var navigationCamera: NavigationCamera? = null
  private var routeLineApi: MapboxRouteLineApi? = null
  internal var routeLineView: MapboxRouteLineView? = null
  private var routeArrowApi: MapboxRouteArrowApi? = null
  internal var routeArrowView: MapboxRouteArrowView? = null
  internal var locationProvider: NavigationLocationProvider? = null
  private var gestureHandler: NavigationScaleGestureHandler? = null
  private var cameraObserver: CameraStateLogger? = null

  internal var routes: List<NavigationRoute> = emptyList()
  internal var routeProgress: RouteProgress? = null

  // Hash of the last drawn route set; an identical set is not redrawn.
  @Volatile internal var lastRouteHash: Int? = null
  // Bumped on every route draw/clear so stale async renders are dropped.
  internal var routeVersion = 0L

  @Volatile internal var styleReady = false
  @Volatile private var wired = false
  @Volatile private var mapIdle = false
  @Volatile internal var followBearing = false
  private var followPitch: Double = 0.0
  // Only true while a route is drawn; overview and progress need one.
  @Volatile internal var routesSet = false
  @Volatile internal var vehicleClass = "tuktuk"
  @Volatile internal var hasLocation = false
  private var attachPending = false
  /**
   * This is set from outside and replayed into the provider and viewport on every attach.
   */
  var location: Location? = null

  /** Applies the driver's scene to each newly loaded style; null under a plain style. */
  internal var sceneSettings: (() -> Unit)? = null
  @Volatile internal var matchedPoint: Point? = null

  // Tracks the puck's on-screen position as the driver's matched point.
  private val indicatorListener = OnIndicatorPositionChangedListener { point ->
    matchedPoint = point
    // This listener is the only place hasLocation becomes true; followDriver refuses until then.
    hasLocation = true
  }

  // Padding set from Dart; it is scaled by the device density before use.
  var padding: EdgeInsets = EdgeInsets(0.0, 0.0, 0.0, 0.0)

  @Volatile internal var styleUri = ""

  /**
   * Build and park the single map view, so that Flutter's map factory adopts
   * this same instance instead of making a new one.
   */
  fun createMapView(
    activity: MainActivity,
    style: String?,
    lat: Double?,
    lng: Double?,
    zoom: Double?,
  ): Map<String, Any?> {
    if (mapView != null) {
      // Only one map view may exist on this bridge.
      diagnostics.reportError("createForFlutter", "a MapView already exists on this bridge; refusing to build a second")
      logDebug("REFUSED a second createForFlutter; existing style=$styleUri")
      return mapOf("ok" to false, "why" to "map already exists", "alreadyExists" to true, "styleUri" to styleUri)
    }
    try {
      // A null or blank style falls back to DEFAULT_STYLE.
      val uri = style?.takeIf { it.isNotBlank() } ?: DEFAULT_STYLE
      styleUri = uri

      // A missing lat or lng falls back on its own, so one given coordinate is paired with the
      // other's default.
      val cameraOptions = CameraOptions.Builder()
        .center(Point.fromLngLat(lng ?: 47.7835, lat ?: 30.5085))
        .zoom(zoom ?: 13.0)
        .pitch(0.0)
        .bearing(0.0)
        .build()
      val options = MapInitOptions(
        context = activity,
        cameraOptions = cameraOptions,
        textureView = true,
        styleUri = uri,
      )
      val view = MapView(activity, options)
      mapView = view
      // The view is built outside the view tree, so give it the activity as
      // its lifecycle owner before Flutter's factory adopts it.
      view.setViewTreeLifecycleOwner(activity)
      logDebug("lifecycle owner attached: ${activity.lifecycle.currentState}")

      val mapboxMap = view.mapboxMap
      mapboxMap.subscribeMapLoadingError { error -> logDebug("map loading error: ${error.message}") }
      // This also fires for styles loaded later by applyScene or switchStyle.
      val mapEvents = MapEventListener(this)
      mapboxMap.subscribeStyleLoaded(mapEvents)
      mapboxMap.subscribeMapIdle(mapEvents)

      // Park it for Flutter's Factory.create — Flutter's MapView is THIS instance.
      MapboxMapFactory.setPendingMapView(view)

      diagnostics.sendEvent("mapDiag", mapOf("event" to "parked", "styleUri" to uri))
      logDebug("MapView parked for Flutter, style=$uri")

      return mapOf("ok" to true, "styleUri" to uri)
    } catch (t: Throwable) {
      diagnostics.reportError("createForFlutter", t.toString())
      logDebug("createForFlutter FAILED: $t")
      return mapOf("ok" to false, "why" to t.toString())
    }
  }

  /** Attach the Navigation SDK to the already-parked map view, then apply any
   * location, routes and progress buffered before the attach. */
  fun attachNavigation(
    activity: MainActivity,
    arrowColor: Int,
    vehicleClass: String,
    routePalette: RouteColorPalette,
  ) {
    val view = mapView
    if (view == null) {
      diagnostics.reportError("attach", "no MapView")
      return
    }
    this.vehicleClass = vehicleClass
    // The attach request is cleared even if the attach below fails.
    attachPending = false
    val mapboxMap = view.mapboxMap

    // A second attach must not build a second camera or gesture handler. Only the provider, the
    // puck for the new vehicle class and the buffered location are re-applied.
    if (wired) {
      // Already attached once: keep the pipeline, only re-point the provider,
      // swap the puck for the current vehicle and push the buffered location.
      locationProvider?.let {
        LocationComponentUtils.getLocationComponent(view).setLocationProvider(it)
      }
      val puck = buildPuck(activity, this.vehicleClass)
      // A missing or undecodable artwork file falls back to the default 2D puck.
      LocationComponentUtils.getLocationComponent(view).setLocationPuck(puck ?: LocationComponentUtils.createDefault2DPuck(true))
      LocationComponentUtils.getLocationComponent(view).enabled = true
      LocationComponentUtils.getLocationComponent(view).setPuckBearingEnabled(true)
      LocationComponentUtils.getLocationComponent(view).setPuckBearing(PuckBearing.COURSE)
      location?.let { loc ->
        locationProvider?.changePosition(loc, emptyList())
        viewportDataSource?.onLocationChanged(loc)
      }
      viewportDataSource?.evaluate()
      diagnostics.sendEvent("mapDiag", mapOf("event" to "attached", "reused" to true, "hasMatchedPoint" to hasLocation))
      return
    }

    try {
      // Following zoom stays between 14.5 and 17.5, and overview zoom is capped at 16.5. The pitch
      // comes from the last applyScene or switchStyle.
      val ds = MapboxNavigationViewportDataSource(mapboxMap).apply {
        followingPadding = buildPadding()
        overviewPadding = buildPadding()
        options.followingFrameOptions.apply {
          defaultPitch = followPitch
          minZoom = 14.5
          maxZoom = 17.5
        }
        options.overviewFrameOptions.maxZoom = 16.5
      }
      viewportDataSource = ds

      // This must run before navigationCamera is reassigned below, because it unregisters the
      // observer from the old camera held in that field.
      detachNavigationListeners()

      navigationCamera = NavigationCamera(
        mapboxMap,
        CameraAnimationsUtils.getCamera(view),
        ds,
      ).also { navCam ->
        // A pinch stops the follow frame from changing the zoom until
        // followDriver allows it again.
        gestureHandler = NavigationScaleGestureHandler(
          activity,
          navCam,
          mapboxMap,
          GesturesUtils.getGestures(view),
          LocationComponentUtils.getLocationComponent(view),
          { ds.options.followingFrameOptions.zoomUpdatesAllowed = false },
          NavigationScaleGestureHandlerOptions.Builder(activity).build(),
          BooleanFlagHolder.of(true),
        ).also { g ->
          CameraAnimationsUtils.getCamera(view).addCameraAnimationsLifecycleListener(g)
          // The handler is initialized only after it is registered for camera animation events.
          g.initialize()
        }
      }
        cameraObserver = CameraStateLogger(this).also {
          navigationCamera?.registerNavigationCameraStateChangeObserver(it)
        }
        routeLineApi = MapboxRouteLineApi(
          MapboxRouteLineApiOptions.Builder()
            .vanishingRouteLineEnabled(true)
            .styleInactiveRouteLegsIndependently(true)
            .build(),
        )
        // The route line sits below the location indicator layer so the puck is drawn over it.
        val viewOptionsBuilder = MapboxRouteLineViewOptions.Builder(activity)
          .routeLineBelowLayerId("mapbox-location-indicator-layer")
          .displaySoftGradientForTraffic(true)
          .softGradientTransition(30.0)
          .lineDepthOcclusionFactor(0.75)
      // Route colors are passed in by the caller.
      val colors = RouteLineColorResources.Builder()
        .routeDefaultColor(routePalette.default)
        .routeCasingColor(routePalette.casing)
        .routeUnknownCongestionColor(routePalette.default)
        .routeLowCongestionColor(routePalette.default)
        .routeModerateCongestionColor(routePalette.moderate)
        .routeHeavyCongestionColor(routePalette.heavy)
        .routeSevereCongestionColor(routePalette.severe)
        .routeClosureColor(routePalette.severe)
        .routeLineTraveledColor(routePalette.traveled)
        .routeLineTraveledCasingColor(routePalette.traveledCasing)
        .alternativeRouteDefaultColor(routePalette.alternativeDefault)
        .alternativeRouteCasingColor(routePalette.alternativeCasing)
        .alternativeRouteUnknownCongestionColor(routePalette.alternativeDefault)
        .alternativeRouteLowCongestionColor(routePalette.alternativeDefault)
        .inactiveRouteLegCasingColor(routePalette.traveledCasing)
        .inActiveRouteLegsColor(routePalette.traveled)
        .build()
      routeLineView = MapboxRouteLineView(
        viewOptionsBuilder
          .routeLineColorResources(colors)
          .routeLineBlurEnabled(true)
          .routeLineBlurWidth(14.0)
          .routeLineBlurOpacity(0.42)
          .build(),
      )
        routeArrowApi = MapboxRouteArrowApi()
        // Arrows go above the top route layer so they are not hidden by the line.
        routeArrowView = MapboxRouteArrowView(
        RouteArrowOptions.Builder(activity)
          .withAboveLayerId("mapbox-top-level-route-layer")
          .withArrowColor(arrowColor)
          .build(),
      )
      val provider = NavigationLocationProvider().also {
        this@NavigationMapBridge.locationProvider = it
      }
      LocationComponentUtils.getLocationComponent(view).setLocationProvider(provider)
      // Puck positions feed matchedPoint, which recenterOnDriver uses.
      LocationComponentUtils.getLocationComponent(view).addOnIndicatorPositionChangedListener(indicatorListener)
        // The vehicle's own artwork as a 2D puck, falling back to the default puck.
        val puck = buildPuck(activity, vehicleClass)
        LocationComponentUtils.getLocationComponent(view).setLocationPuck(puck ?: LocationComponentUtils.createDefault2DPuck(true))
        LocationComponentUtils.getLocationComponent(view).enabled = true
        LocationComponentUtils.getLocationComponent(view).setPuckBearingEnabled(true)
        LocationComponentUtils.getLocationComponent(view).setPuckBearing(PuckBearing.COURSE)
        // styleReady is also set here in case the style loaded before the subscription.
        view.mapboxMap.getStyle(StyleLoadHandler(this, 2))
      // This is set before the replay so any later attach takes the reuse path even if the replay
      // throws.
      wired = true

      // Apply any location/route delivered before this attach.
      location?.let { loc ->
        provider.changePosition(loc, emptyList())
        ds.onLocationChanged(loc)
        ds.evaluate()
      }
      if (routes.isNotEmpty()) {
        // setRoutes called before the attach already recorded this hash while routeLineApi was
        // still null, so nothing was drawn; clearing the hash stops the replay from being skipped
        // as an identical set.
        lastRouteHash = null
        setRoutes(routes)
        // This runs after setRoutes so that the primary route id check in onRouteProgress passes
        // and the vanishing line starts at the stored position.
        routeProgress?.let { onRouteProgress(it) }
      }
      diagnostics.sendEvent(
        "mapDiag",
        mapOf(
          "event" to "attached",
          "hasMatchedPoint" to hasLocation,
          "vehicleClass" to vehicleClass,
          "puck" to if (puck != null) "waygo" else "default",
        ),
      )
      logDebug("attached, vehicleClass=$vehicleClass")
    } catch (t: Throwable) {
      diagnostics.reportError("attach", t.toString())
      logDebug("attach FAILED: $t")
    }
  }

  /** Removes and cleans up the gesture handler and the camera state observer. */
  private fun detachNavigationListeners() {
    val g = gestureHandler
    // Each teardown is wrapped separately so a failure in one still lets the other run. Both
    // fields are nulled either way.
    runCatching {
      g?.let {
        mapView?.let { view ->
          CameraAnimationsUtils.getCamera(view)?.removeCameraAnimationsLifecycleListener(it)
        }
        it.cleanup(true)
      }
    }.onFailure { logDebug("removeCameraAnimationsLifecycleListener: $it") }
    runCatching {
      cameraObserver?.let { obs ->
        navigationCamera?.unregisterNavigationCameraStateChangeObserver(obs)
      }
    }.onFailure { logDebug("unregisterNavigationCameraStateChangeObserver: $it") }
    gestureHandler = null
    cameraObserver = null
  }

  /** Observable map, camera and puck state for diagnostics. */
  fun getDiagnosticsState(): Map<String, Any?> {
    val v = mapView
    return mapOf(
      "hasMapView" to (v != null),
      "attachedToWindow" to (v?.isAttachedToWindow ?: false),
      "width" to (v?.width ?: 0),
      "height" to (v?.height ?: 0),
      "visible" to (v?.isShown ?: false),
      "lifecycleState" to (
        if (v == null) "NO_VIEW"
        else v.findViewTreeLifecycleOwner()?.lifecycle?.currentState?.name ?: "NO_OWNER"
      ),
      "styleReady" to styleReady,
      "styleUri" to styleUri,
      "wired" to wired,
      "puckEnabled" to v?.let { LocationComponentUtils.getLocationComponent(it).enabled },
      "hasPuck" to (v?.let { LocationComponentUtils.getLocationComponent(it).locationPuck } != null),
      "cameraState" to getCameraStateName(),
      "vehicleClass" to vehicleClass,
      "hasMatchedPoint" to (matchedPoint != null),
      "density" to v?.resources?.displayMetrics?.density,
      "paddingTopPx" to buildPadding().top,
      "paddingBottomPx" to buildPadding().bottom,
      "followPitch" to followPitch,
      "pitch" to v?.mapboxMap?.cameraState?.pitch,
      "centerLat" to v?.mapboxMap?.cameraState?.center?.latitude(),
      "centerLng" to v?.mapboxMap?.cameraState?.center?.longitude(),
      "matchedLat" to matchedPoint?.latitude(),
      "matchedLng" to matchedPoint?.longitude(),
      "fixMs" to location?.timestamp,
    )
  }

  fun followDriver(): String {
    // hasLocation only becomes true once the puck reports a position. Setting location alone is
    // not enough.
    if (!hasLocation) {
      diagnostics.sendEvent("mapDiag", mapOf("event" to "followRefused", "why" to "no location yet"))
      return "NO_LOCATION"
    }
    val camera = navigationCamera ?: return "NO_CAMERA"
    // Allow street-level re-center zoom on follow (user may have pinched overview).
    viewportDataSource?.options?.followingFrameOptions?.apply {
      zoomUpdatesAllowed = true
    }
    location?.let { viewportDataSource?.onLocationChanged(it) }
    viewportDataSource?.evaluate()
    camera.requestNavigationCameraToFollowing()
    return getCameraStateName()
  }

  fun getCameraStateName(): String = navigationCamera?.state?.name ?: "NONE"

  private fun buildPadding(): EdgeInsets {
    // Without a view the density is 1.0, so the insets pass through unscaled. At density 2.75, a
    // top inset of 100 becomes 275 px.
    val d = mapView?.resources?.displayMetrics?.density?.toDouble() ?: 1.0
    return EdgeInsets(
      scaleInset(d, padding.top),
      scaleInset(d, padding.left),
      scaleInset(d, padding.bottom),
      scaleInset(d, padding.right),
    )
  }

  /** Applies route progress to the route line, the maneuver arrow and the
   * viewport, but only while it belongs to the drawn primary route. */
  fun onRouteProgress(progress: RouteProgress) {
    // Progress is ignored, and not stored, until a route is drawn and its id matches the first
    // route. Progress that arrives before setRoutes with a map view is lost.
    if (!routesSet) return
    if (routes.firstOrNull()?.id != progress.navigationRoute.id) return
    routeProgress = progress
    val view = mapView ?: return
    // The version is captured now, so these async renders are discarded if the routes are redrawn
    // or cleared before they run.
    val version = routeVersion
    routeLineApi?.updateWithRouteProgress(progress, RouteStyleConsumer(version, this, view, 0))
    routeArrowApi?.let { arrowApi ->
      val arrowUpdate = arrowApi.addUpcomingManeuverArrow(progress)
      view.mapboxMap.getStyle(RouteStyleUpdater(version, this, arrowUpdate, 1))
    }
    viewportDataSource?.onRouteProgressChanged(progress)
    viewportDataSource?.evaluate()
  }

  /**
   * Draws [routes] on the map. An identical route set is not redrawn, and each
   * async render is dropped once a newer draw or clear has bumped routeVersion.
   */
  fun setRoutes(routes: List<NavigationRoute>) {
    // Only a replaced primary route resets the stored progress.
    val changed = routes.firstOrNull()?.id != this.routes.firstOrNull()?.id
    // The routes are stored even when there is no view, and toList keeps a later change to the
    // caller's list from altering them.
    this.routes = routes.toList()
    if (changed) routeProgress = null
    val view = mapView ?: return
    if (routes.isEmpty()) {
      lastRouteHash = null
      clearRoute()
      return
    }
    // This is set before the hash check so overview and progress work for an unchanged set too.
    routesSet = true
    // Content hash over the DirectionsRoute list.
    val hash = routes.map { it.directionsRoute }.hashCode()
    if (hash == lastRouteHash) {
      diagnostics.sendEvent("mapDiag", mapOf("event" to "routeUnchanged", "routes" to routes.size))
      logDebug("route set identical — skipped re-render")
      return
    }
    lastRouteHash = hash
    // The version is bumped before the async draw starts, so any render still pending from an
    // older draw or clear is dropped.
    val version = ++routeVersion
    routeLineApi?.setNavigationRoutes(routes, RouteRequestConsumer(version, this, view, routes))
    viewportDataSource?.onRouteChanged(routes.first())
    viewportDataSource?.evaluate()
  }

  fun showOverview(): String {
    if (!routesSet) {
      diagnostics.sendEvent("mapDiag", mapOf("event" to "overviewRefused", "why" to "no route"))
      // Without a route, overview falls back to following and returns its status, for example
      // "NO_LOCATION".
      return followDriver()
    }
    navigationCamera?.requestNavigationCameraToOverview()
    return getCameraStateName()
  }

  /** Clears the route line, the arrows and the viewport's route data. */
  fun clearRoute() {
    val v = mapView ?: return
    // Without a view nothing is reset, and the stored routes and progress stay as they are.
    routesSet = false
    routes = emptyList()
    routeProgress = null
    // Bump the version so pending route renders drop their work.
    val version = ++routeVersion
    lastRouteHash = null
    routeLineApi?.clearRouteLine(RouteStyleConsumer(version, this, v, 1))
    routeArrowApi?.clearArrows()?.let { value ->
      v.mapboxMap.getStyle(RouteStyleUpdater(version, this, value, 4))
    }
    viewportDataSource?.clearRouteData()
    viewportDataSource?.evaluate()
    diagnostics.sendEvent(
      "mapDiag",
      mapOf("event" to "resetAfterRoute", "hasLocation" to hasLocation),
    )
    logDebug("reset after route, hasLocation=$hasLocation")
  }

  fun recenterOnDriver(): String {
    val view = mapView
    if (view == null) { diagnostics.reportError("resetToDriver", "no MapView"); return "NO_VIEW" }
    // The navigation camera goes idle first so its follow or overview transitions don't override
    // the manual camera set below. With no matched point, only the idle request happens.
    navigationCamera?.requestNavigationCameraToIdle()
    val point = matchedPoint
    if (point != null) {
      view.mapboxMap.setCamera(
        CameraOptions.Builder().center(point).zoom(16.0).pitch(0.0).bearing(0.0)
          .padding(buildPadding()).build(),
      )
    }
    diagnostics.sendEvent("mapDiag", mapOf("event" to "resetToDriver", "hasLocation" to (point != null)))
    logDebug("reset to driver, hasLocation=${point != null}")
    return getCameraStateName()
  }

  /** Apply the driver's settings: time of day, pitch and bearing follow.
   * Loads Mapbox Standard with the chosen light preset. */
  fun applyScene(timeOfDay: String?, steep: Boolean, bearing: Boolean) {
    val view = mapView ?: return
    val map = view.mapboxMap ?: return
    followBearing = bearing
    // Steep means a 45° default following pitch; otherwise the camera stays flat.
    followPitch = if (steep) 45.0 else 0.0
    viewportDataSource?.let {
      it.options.followingFrameOptions.defaultPitch = followPitch
      it.evaluate()
    }
    try {
      // Unknown times of day fall back to night.
      val tod = timeOfDay?.takeIf { it in TIMES_OF_DAY } ?: "night"
      // These flags stay false until the new style reports loaded.
      styleReady = false
      mapIdle = false
      styleUri = DEFAULT_STYLE_3D
      // The import config can only be set once the style has loaded, so the scene is applied from
      // the style-loaded event; 3D objects are shown only in steep mode.
      val scene = Scene3dStyleListener(this, map, steep, bearing, tod)
      sceneSettings = { map.getStyle(scene) }
      map.loadStyle(DEFAULT_STYLE_3D, null)
    } catch (t: Throwable) {
      diagnostics.reportError("setScene", t.toString())
    }
  }

  /**
   * Loads a plain style on the live map and resets the follow pitch and bearing.
   */
  fun switchStyle(style: String) {
    val view = mapView ?: return
    val map = view.mapboxMap ?: return
    followBearing = false
    followPitch = 0.0
    viewportDataSource?.let {
      // Following returns to a flat pitch under the plain style.
      it.options.followingFrameOptions.defaultPitch = 0.0
      it.evaluate()
    }
    styleReady = false
    mapIdle = false
    styleUri = style
    // A plain style takes no scene.
    sceneSettings = null
    diagnostics.sendEvent("mapDiag", mapOf("event" to "styleSwitch", "styleUri" to style))
    map.loadStyle(style, MapStyleLoadHandler(this, map, 0))
  }

  companion object {
    val TIMES_OF_DAY: Set<String> = setOf("dawn", "day", "dusk", "night")

    private const val DEFAULT_STYLE = "mapbox://styles/mapbox/navigation-night-v1"
    private const val DEFAULT_STYLE_3D = "mapbox://styles/mapbox/standard"

    /** Scales a padding value by [density]; negatives clamp to zero and
     * non-finite values give zero. */
    fun scaleInset(density: Double, value: Double): Double {
      // This test is false for NaN and both infinities, so those give 0. With density 3, an inset
      // of 10 gives 30, and -4 clamps to 0.
      if (Math.abs(value) <= Double.MAX_VALUE) {
        return (if (value < 0.0) 0.0 else value) * density
      }
      return 0.0
    }

    fun logDebug(message: String) {
      Log.d("WayGoNavMap", message)
    }

    /** Builds a 2D puck from the vehicle class's top-view artwork, or null if
     * the artwork can't be loaded. */
    fun buildPuck(activity: MainActivity, vehicleClass: String): LocationPuck2D? {
      // Any unknown vehicle class uses the tuktuk artwork.
      val path = "flutter_assets/packages/tuktuk_shared_ui/assets/markers/" +
        when (vehicleClass) {
          "economy" -> "economy_top"
          "plus" -> "plus_top"
          else -> "tuktuk_top"
        } + ".png"
      return try {
        // use closes the asset stream, and decodeStream returns null for data it cannot decode.
        val bitmap = activity.assets.open(path).use { BitmapFactory.decodeStream(it) }
        if (bitmap == null) {
          logDebug("puck artwork decoded to null: $path")
          null
        } else {
          // Per-zoom scale interpolation of the puck.
          LocationPuck2D(
            bearingImage = ImageHolder.from(bitmap),
            scaleExpression = "[\"interpolate\",[\"linear\"],[\"zoom\"],9,0.22,11,0.30,14,0.40,16,0.42,18,0.43,20,0.44]",
          )
        }
      } catch (t: Throwable) {
        logDebug("puck artwork FAILED key=$path error=$t")
        null
      }
    }
  }
}
