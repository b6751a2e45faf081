/*
 * Drives MainActivity's navigation method channel through the Flutter engine's binary messenger,
 * as Dart would, and records every map sent on the matching events channel. call() sends one
 * method and idles the main looper so that its reply and events arrive before it returns, and
 * events(type) filters the record. A typical test creates the map view, shows it through
 * MapboxMapFactory, attaches navigation and requests the three-point route. It then feeds device
 * or simulated locations and reads the MapView's style, camera, view annotations and recorded
 * events. Navigation is detached after every test.
 */
package app.navigation

import android.graphics.BitmapFactory
import android.location.LocationManager
import android.os.Looper
import app.platform.LastLocationHolder
import app.platform.PlatformHelper
import com.brirato.tuktuk_driver.MainActivity
import com.mapbox.bindgen.Expected
import com.mapbox.common.location.Location
import com.mapbox.navigation.base.speed.model.SpeedLimitInfo
import com.mapbox.navigation.base.speed.model.SpeedLimitSign
import com.mapbox.navigation.base.speed.model.SpeedUnit
import com.mapbox.navigation.core.trip.session.LocationMatcherResult
import com.mapbox.navigation.core.trip.session.Road
import com.mapbox.navigation.ui.maps.route.line.model.RouteLineError
import com.mapbox.navigation.ui.maps.route.line.model.RouteSetValue
import com.mapbox.maps.MapView
import com.mapbox.maps.mapbox_maps.MapboxMapFactory
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.locationcomponent.LocationComponentUtils
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The navigation channel driven as Dart drives it, with the events it streams back. */
@RunWith(RobolectricTestRunner::class)
class NavigationChannelTest {
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    /**
     * Found by channel name in the messenger's handler table and cast, so tests can reach the
     * handler's internals.
     */
    private val handler get() = activity.flutterEngine!!.dartExecutor.binaryMessenger
        .methodHandlers[MainActivity.NAVIGATION_CHANNEL] as MapboxNavigationChannelHandler
    private val bridge get() = handler.mapController
    /**
     * Throws if the map view has not been created.
     */
    private val view: MapView get() = bridge.mapView!!
    /**
     * Every event the sink receives, in arrival order; JUnit gives each test a fresh list.
     */
    private val events = ArrayList<Map<*, *>>()

    /**
     * Each point is [longitude, latitude]: the first matches the lat 30.5085 and lng 47.7835 given
     * to createMapView.
     */
    private val route = mapOf("points" to listOf(listOf(47.7835, 30.5085), listOf(47.7840, 30.5120), listOf(47.7900, 30.5125)))

    @Before
    fun launch() {
        // setup() brings the activity to a resumed, visible state.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity.flutterEngine!!.dartExecutor.binaryMessenger.listen(
            "${MainActivity.NAVIGATION_CHANNEL}/events", null,
            object : EventChannel.EventSink {
                // Every event is expected to be a map; any other type would throw here.
                override fun success(event: Any?) { events.add(event as Map<*, *>) }
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
                override fun endOfStream() {}
            },
        )
    }

    @After
    fun detach() {
        // The navigation app outlives a test in the sandbox.
        call("detachNavigation")
    }

    private fun call(method: String, args: Map<String, Any?>? = null): Any? {
        // Stays "unanswered" if no reply arrives while the looper idles; errors and
        // not-implemented replies become strings so tests can compare them.
        var answer: Any? = "unanswered"
        activity.flutterEngine!!.dartExecutor.binaryMessenger.invokeMethod(
            MainActivity.NAVIGATION_CHANNEL, method, args,
            object : MethodChannel.Result {
                override fun success(result: Any?) { answer = result }
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = "error $errorCode" }
                override fun notImplemented() { answer = "notImplemented" }
            },
        )
        // Runs the work already due, so the reply and its events arrive before call() returns.
        idle(0)
        return answer
    }

    /**
     * Advances the main looper's clock by millis and runs every task that falls due.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun events(type: String) = events.filter { it["type"] == type }

    /** A map shown by Flutter's factory, with navigation attached and the test route set. */
    private fun attachWithRoute() {
        call("createMapView", mapOf("lat" to 30.5085, "lng" to 47.7835))
        // The map is placed in the activity through Flutter's platform-view factory, as Dart would
        // show it.
        activity.setContentView(MapboxMapFactory.create(activity))
        call("attachNavigation", mapOf("vehicleClass" to "economy"))
        call("requestRoutes", route)
    }

    @Test
    fun mapViewIsMadeOnceAndAdoptedByTheFactory() {
        assertEquals(true, (call("createMapView") as Map<*, *>)["ok"])
        assertEquals(true, (call("createMapView") as Map<*, *>)["alreadyExists"])
        // The factory hands back the same MapView that the channel created.
        assertSame(bridge.mapView, MapboxMapFactory.create(activity))
    }

    @Test
    fun attachBuildsThePipelineOnceAndStartsThePredictiveCacheOnce() {
        // A non-Mapbox style, so the predictive cache raises the single error checked below.
        call("createMapView", mapOf("style" to "https://tiles.example/style.json"))
        call("attachNavigation", mapOf("vehicleClass" to "economy"))
        call("attachNavigation", mapOf("vehicleClass" to "plus"))
        // The first attached event has no reused entry; the second attach reuses the pipeline.
        assertEquals(listOf(null, true), events("mapDiag").filter { it["event"] == "attached" }.map { it["reused"] })
        val component = LocationComponentUtils.getLocationComponent(view)
        assertTrue(component.enabled)
        assertNotNull((component.locationPuck as LocationPuck2D).bearingImage)
        assertTrue(view.mapboxMap.style!!.styleLayerExists("mapbox-navigation-route-layer"))
        // Started once, although attach was called twice.
        assertEquals(1, events("predictiveCache").size)
        // The cache takes only mapbox:// styles and reports the others.
        assertEquals("predictiveCache", events("error").single()["where"])
        assertEquals(true, (call("getDiagnosticsState") as Map<*, *>)["wired"])
    }

    @Test
    fun anAttachBeforeTheMapIsRefusedAndTheNextOneWiresThePredictiveCache() {
        // No map exists yet, so this attach fails with an error from attach.
        call("attachNavigation")
        call("createMapView", mapOf("style" to "https://tiles.example/style.json"))
        activity.setContentView(MapboxMapFactory.create(activity))
        call("attachNavigation")
        // Switching to another non-Mapbox style makes the cache report an error again.
        call("switchStyle", mapOf("style" to "https://tiles.example/night.json"))
        idle(500)
        assertEquals(listOf("attach", "predictiveCache", "predictiveCache"), events("error").map { it["where"] })
    }

    @Test
    fun routeRequestsAnswerSuccessFailureAndSupersededRequests() {
        call("createMapView")
        call("attachNavigation")
        // One point is not enough for a route, so this request answers ok false.
        call("requestRoutes", mapOf("points" to listOf(listOf(47.7835, 30.5085))))
        // Two requests in a row: the first is cancelled, the second answers.
        handler.onMethodCall(io.flutter.plugin.common.MethodCall("requestRoutes", route), NoAnswer)
        call("requestRoutes", route)
        val answers = events("routeRequest")
        // In order: the one-point request, the superseded one, and the last, which succeeds.
        assertEquals(listOf(false, false, true), answers.map { it["ok"] })
        assertEquals(true, answers[1]["cancelled"])
        assertEquals(1, handler.navigation!!.getNavigationRoutes().size)
        assertEquals(true, events("routesSet").single()["ok"])
    }

    @Test
    fun routesAreDrawnOnceRedrawnAfterAStyleLoadAndCleared() {
        attachWithRoute()
        val style = view.mapboxMap.style!!
        // The route source holds LineString data once the route is set.
        assertTrue(style.getStyleSourceProperty("mapbox-navigation-route-source", "data").toString().contains("LineString"))
        // Setting the same routes again reports routeUnchanged instead of drawing again.
        bridge.setRoutes(bridge.routes)
        assertEquals(1, events("mapDiag").count { it["event"] == "routeUnchanged" })
        call("switchStyle", mapOf("style" to "mapbox://styles/mapbox/navigation-day-v1"))
        // One render for the first draw and one after the new style loads.
        assertEquals(2, events("mapDiag").count { it["event"] == "routeLineRendered" })
        assertTrue(view.mapboxMap.style!!.getStyleSourceProperty("mapbox-navigation-route-source", "data").toString().contains("LineString"))
        call("clearRoute")
        assertFalse(view.mapboxMap.style!!.getStyleSourceProperty("mapbox-navigation-route-source", "data").toString().contains("LineString"))
        assertFalse(bridge.routesSet)
    }

    @Test
    fun cameraFollowsOnlyWithALocationAndOverviewNeedsARoute() {
        call("createMapView")
        call("attachNavigation")
        // Without any location yet, both camera requests answer NO_LOCATION.
        assertEquals("NO_LOCATION", call("followDriver"))
        assertEquals("NO_LOCATION", call("showOverview"))
        call("startTrip")
        driveTo(30.5085, 47.7835)
        assertEquals("FOLLOWING", call("followDriver"))
        call("requestRoutes", route)
        assertEquals("OVERVIEW", call("showOverview"))
        assertEquals("IDLE", call("recenterOnDriver"))
        assertEquals(listOf("TRANSITION_TO_FOLLOWING", "FOLLOWING", "TRANSITION_TO_OVERVIEW", "OVERVIEW", "IDLE"), events("camera").map { it["state"] })
        assertEquals(30.5085, view.mapboxMap.cameraState.center.latitude(), 1e-6)
    }

    @Test
    fun sceneSetsThePresetAnd3dObjectsAndTerrainWhileFollowingBearing() {
        call("createMapView")
        call("attachNavigation")
        call("applyScene", mapOf("timeOfDay" to "noon", "steep" to true, "bearing" to true))
        val style = view.mapboxMap.style!!
        assertEquals("mapbox://styles/mapbox/standard", style.styleURI)
        assertEquals("night", style.getStyleImportConfigProperty("basemap", "lightPreset").toString())
        assertEquals("true", style.getStyleImportConfigProperty("basemap", "show3dObjects").toString())
        // The scene adds a mapbox-dem source and terrain.
        assertTrue(style.styleSourceExists("mapbox-dem"))
        assertNotNull(style.styleTerrain)
        call("switchStyle", mapOf("style" to "mapbox://styles/mapbox/navigation-day-v1"))
        // The DEM source does not survive a switch to a plain navigation style.
        assertFalse(view.mapboxMap.style!!.styleSourceExists("mapbox-dem"))
        assertEquals("mapbox://styles/mapbox/navigation-day-v1", (call("getDiagnosticsState") as Map<*, *>)["styleUri"])
    }

    /**
     * Sends a GPS location through the LocationManager shadow, stamped with the current time and
     * with 3 m accuracy by default, then runs the work it posts.
     */
    private fun driveTo(lat: Double, lng: Double, accuracy: Float = 3f) {
        val fix = android.location.Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lng
            this.accuracy = accuracy
            time = System.currentTimeMillis()
        }
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        idle(0)
    }

    @Test
    fun deviceFixesReachDartAndTheBackgroundServiceButSimulatedOnesDoNot() {
        attachWithRoute()
        call("startTrip")
        driveTo(30.5090, 47.7836)
        // The raw event carries the exact latitude; the matched location event follows it.
        assertEquals(30.5090, events("rawLocation").last()["lat"])
        val location = events("location").last()
        assertEquals(false, location["isOffRoad"])
        assertNotNull(location["speedLimit"])
        // The device position is also kept in LastLocationHolder, to within 1e-4 degrees.
        assertEquals(30.5090, LastLocationHolder.fix!!.latitude, 1e-4)
        call("stopTrip")

        // Cleared first, so any simulated position stored during the trip would show up here.
        LastLocationHolder.fix = null
        PlatformHelper.relayConfig = mapOf("lat" to 0.0)
        call("startTrip", mapOf("simulate" to true))
        idle(2_000)
        assertNull(LastLocationHolder.fix)
        assertEquals("waygo-simulated", PlatformHelper.lastLocation!!.provider)
        PlatformHelper.relayConfig = null
    }

    @Test
    fun aDriveReportsProgressInstructionsLanesAndArrival() {
        attachWithRoute()
        // A simulated drive at speed 10 along the test route.
        call("startTrip", mapOf("simulate" to true, "speed" to 10))
        // The lane popup shows over the map near the first turn.
        var popupSeen = false
        // Thirty one-second steps, noting whether the lane popup appeared at any point.
        repeat(30) {
            idle(1_000)
            popupSeen = popupSeen || view.viewAnnotationManager.annotations.isNotEmpty()
        }
        assertTrue(popupSeen)
        assertEquals("TRACKING", events("progress")[1]["state"])
        assertTrue(events("banner").any { it["lanes"] != 0 && it["maneuverType"] == "turn" })
        assertTrue(events("voice").isNotEmpty())
        // Another minute of driving time lets the drive reach the end of the route.
        idle(60_000)
        assertEquals("destination", events("arrival").last()["event"])
        // Progress moved the traveled part of the route line.
        assertTrue(view.mapboxMap.style!!.getStyleLayerProperty("mapbox-navigation-route-layer", "line-trim-offset").toString() != "[0.0, 0.0]")
    }

    @Test
    fun theLanePopupShowsNearATurnAndHidesOnAnInaccurateFix() {
        attachWithRoute()
        call("startTrip")
        driveTo(30.5085, 47.7835)
        driveTo(30.5100, 47.78371)
        // 30.5106 is about 155 m south of the turn point at 30.5120 on the first leg, reported
        // with 3 m accuracy.
        driveTo(30.5106, 47.7838)
        assertEquals(1, view.viewAnnotationManager.annotations.size)
        // Same place at 100 m accuracy; half a second later the popup must be gone.
        driveTo(30.5106, 47.7838, accuracy = 100f)
        idle(500)
        assertTrue(view.viewAnnotationManager.annotations.isEmpty())
    }

    @Test
    fun aFixFarFromTheRouteIsOffRouteAndReroutes() {
        attachWithRoute()
        call("startTrip")
        driveTo(30.5085, 47.7835)
        // Roughly 2 km north and 3 km east of the route's last point.
        driveTo(30.5300, 47.8200)
        assertEquals(true, events("offRoute").last()["offRoute"])
        assertTrue(events("reroute").map { it["state"] }.contains("FetchingRoute"))
    }

    @Test
    fun iconsRenderToPngAndATransparentOneFallsBack() {
        // The type is padded and capitalised, size 48 must give a PNG 48 pixels wide, and colour
        // -1 is opaque white.
        val png = call("renderTurnIcon", mapOf("type" to " Turn ", "modifier" to "left", "size" to 48, "color" to -1)) as ByteArray
        assertEquals(48, BitmapFactory.decodeByteArray(png, 0, png.size).width)
        assertNotNull(call("renderLaneIcon", mapOf("directions" to listOf("left"), "activeDirection" to "left", "isActive" to true)))
        // Colour 0x00FFFFFF has alpha 0, so nothing visible would be drawn; null comes back with
        // an iconFallback event that names the resource.
        assertNull(call("renderTurnIcon", mapOf("type" to "arrive", "color" to 0x00FFFFFF)))
        assertEquals("mapbox_ic_turn_arrive", events("iconFallback").single()["resource"])
    }

    @Test
    fun insetsScaleByDensityAndRejectNegativeAndNonFiniteValues() {
        // Insets are multiplied by the density: 3 × 10 = 30.
        assertEquals(30.0, NavigationMapBridge.scaleInset(3.0, 10.0), 0.0)
        // Negative and NaN inputs both give 0.
        assertEquals(0.0, NavigationMapBridge.scaleInset(3.0, -4.0), 0.0)
        assertEquals(0.0, NavigationMapBridge.scaleInset(3.0, Double.NaN), 0.0)
    }

    @Test
    fun aStaleRenderIsDroppedAndBadOrOlderFixesAreNotStored() {
        attachWithRoute()
        val stale = Expected.createError<RouteLineError, RouteSetValue>(RouteLineError("stale"))
        // A render result tagged with the previous route version is ignored, so the count stays at
        // the one earlier render.
        RouteLineRenderedListener(bridge.routeVersion - 1, bridge, stale, bridge.routes).onStyleLoaded(view.mapboxMap.style!!)
        assertEquals(1, events("mapDiag").count { it["event"] == "routeLineRendered" })

        val listener = NavigationLocationListener(1, handler)
        // Builds a matched location at the given latitude, longitude 47.78, accuracy 3 and the
        // given timestamp.
        fun fix(lat: Double, time: Long) = listener.onNewLocationMatcherResult(
            LocationMatcherResult(
                Location(lat, 47.78, null, null, 3.0, time), emptyList(), false, 0f, 1f, false, false, false, null,
                Road(emptyList()), SpeedLimitInfo(null, SpeedUnit.KILOMETERS_PER_HOUR, SpeedLimitSign.VIENNA),
            ),
        )
        LastLocationHolder.fix = null
        // Trace: 30.5 at time 2000 is stored; NaN at 3000 is rejected; 30.6 at 1000 is older and
        // rejected.
        fix(30.5, 2_000)
        fix(Double.NaN, 3_000)
        fix(30.6, 1_000)
        assertEquals(30.5, LastLocationHolder.fix!!.latitude, 0.0)
        // An equal timestamp of 2000 is not older, so 30.7 replaces 30.5.
        fix(30.7, 2_000)
        assertEquals(30.7, LastLocationHolder.fix!!.latitude, 0.0)
    }

    private object NoAnswer : MethodChannel.Result {
        override fun success(result: Any?) {}
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
        override fun notImplemented() {}
    }
}
