// Stand-in for the Navigation SDK's viewport data source: computes the following and overview camera frames.
package com.mapbox.navigation.ui.maps.camera.data

import com.mapbox.common.location.Location
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapboxMap
import com.mapbox.navigation.base.route.NavigationRoute
import com.mapbox.navigation.base.route.RouteGeometry
import com.mapbox.navigation.base.trip.model.RouteProgress

/** Zoom is a map zoom level and pitch in degrees; zoomUpdatesAllowed false keeps the zoom the driver chose. */
class FollowingFrameOptions internal constructor(
    var defaultPitch: Double = 0.0,
    var minZoom: Double = 10.0,
    var maxZoom: Double = 17.0,
    var zoomUpdatesAllowed: Boolean = true,
)

class OverviewFrameOptions internal constructor(var maxZoom: Double = 16.0)

class MapboxNavigationViewportDataSourceOptions internal constructor() {
    val followingFrameOptions = FollowingFrameOptions()
    val overviewFrameOptions = OverviewFrameOptions()
}

data class ViewportData(val cameraForFollowing: CameraOptions, val cameraForOverview: CameraOptions)

fun interface ViewportDataSourceUpdateObserver {
    fun viewportDataSourceUpdated(viewportData: ViewportData)
}

/**
 * Inputs are only stored until [evaluate], which turns them into frames at once so that one
 * location, route and progress update moves the camera once.
 */
class MapboxNavigationViewportDataSource(private val mapboxMap: MapboxMap) {
    val options = MapboxNavigationViewportDataSourceOptions()
    var followingPadding = EdgeInsets(0.0, 0.0, 0.0, 0.0)
    var overviewPadding = EdgeInsets(0.0, 0.0, 0.0, 0.0)

    private val observers = LinkedHashSet<ViewportDataSourceUpdateObserver>()
    private var location: Location? = null
    private var route: NavigationRoute? = null
    private var line: RouteGeometry? = null
    private var progress: RouteProgress? = null
    private var data = ViewportData(currentCamera().build(), currentCamera().build())

    fun registerUpdateObserver(observer: ViewportDataSourceUpdateObserver) {
        observers.add(observer)
    }

    fun getViewportData(): ViewportData = data

    fun onLocationChanged(location: Location) {
        this.location = location
    }

    fun onRouteChanged(route: NavigationRoute) {
        if (route.id == this.route?.id) return
        this.route = route
        line = RouteGeometry.of(route.directionsRoute)
        progress = null
    }

    /** Progress of another route than the one given is ignored, as it would frame the wrong line. */
    fun onRouteProgressChanged(routeProgress: RouteProgress) {
        if (routeProgress.navigationRoute.id == route?.id) progress = routeProgress
    }

    fun clearRouteData() {
        route = null
        line = null
        progress = null
    }

    fun evaluate() {
        data = ViewportData(following(), overview())
        observers.toList().forEach { it.viewportDataSourceUpdated(data) }
    }

    /**
     * Centered on the driver and turned to their heading; the zoom closes in as the next maneuver
     * (or, without a route, what the driver covers in the next half minute) comes near.
     */
    private fun following(): CameraOptions {
        val frame = options.followingFrameOptions
        val here = location ?: return currentCamera().pitch(frame.defaultPitch).padding(followingPadding).build()
        val lookAhead = progress?.currentLegProgress?.currentStepProgress?.distanceRemaining?.toDouble()
            ?: ((here.speed ?: 0.0) * LOOK_AHEAD_SECONDS)
        val zoom = if (frame.zoomUpdatesAllowed) {
            frame.maxZoom - (frame.maxZoom - frame.minZoom) * (lookAhead / FAR_METERS).coerceIn(0.0, 1.0)
        } else {
            mapboxMap.cameraState.zoom
        }
        return CameraOptions.Builder()
            .center(Point.fromLngLat(here.longitude, here.latitude))
            .bearing(here.bearing ?: mapboxMap.cameraState.bearing)
            .zoom(zoom)
            .pitch(frame.defaultPitch)
            .padding(followingPadding)
            .build()
    }

    /** Fits the driver and the part of the route still ahead, looking north and flat. */
    private fun overview(): CameraOptions {
        val ahead = line?.let { l ->
            val traveled = progress?.distanceTraveled?.toDouble() ?: 0.0
            if (traveled < l.length) l.slice(traveled, l.length) else listOf(l.points.last())
        }.orEmpty()
        val points = ahead + listOfNotNull(location?.let { Point.fromLngLat(it.longitude, it.latitude) })
        if (points.isEmpty()) return currentCamera().padding(overviewPadding).build()
        val fit = mapboxMap.cameraForCoordinates(points, overviewPadding, 0.0, 0.0)
        return CameraOptions.Builder()
            .center(fit.center)
            .zoom(fit.zoom?.coerceAtMost(options.overviewFrameOptions.maxZoom))
            .bearing(0.0)
            .pitch(0.0)
            .padding(overviewPadding)
            .build()
    }

    private fun currentCamera(): CameraOptions.Builder = mapboxMap.cameraState.let {
        CameraOptions.Builder().center(it.center).zoom(it.zoom).bearing(it.bearing).pitch(it.pitch)
    }

    private companion object {
        const val LOOK_AHEAD_SECONDS = 30.0
        // At this distance from the next maneuver or more, following is at its widest zoom.
        const val FAR_METERS = 1500.0
    }
}
