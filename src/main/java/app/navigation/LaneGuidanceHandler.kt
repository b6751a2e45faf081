/*
 * Maintains a lane-guidance popup anchored at the upcoming maneuver, and keeps its state in fields
 * of the owner controller. Progress updates choose a banner from the current step and check
 * tracking, fix age and distance. They then hide the popup, keep the one already shown for
 * identical lanes, or build a new strip of lane icons and fade it in. Off-route updates only set
 * the owner flag that later progress updates read.
 */
package app.navigation

import android.os.SystemClock
import androidx.recyclerview.widget.RecyclerView
import com.mapbox.maps.ViewAnnotationAnchor
import com.mapbox.maps.ViewAnnotationAnchorConfig
import com.mapbox.maps.ViewAnnotationOptions
import com.mapbox.maps.viewannotation.geometry
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.tripdata.maneuver.model.LaneIndicator
import com.mapbox.navigation.ui.components.maneuver.view.MapboxLaneGuidanceAdapter

/**
 * Action 0 expects a RouteProgress and updates the lane popup. Any other action expects a Boolean
 * off-route flag. A wrong type throws on the cast.
 */
internal class LaneGuidanceHandler(
    private val owner: MapNavigationController,
    private val action: Int
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (action) {
            0 -> {
                val progress = value as RouteProgress
                    // Leg and step indexes come from the leg progress; a missing step index
                    // becomes -1, so getOrNull returns null instead of throwing.
                    val legStep = progress.currentLegProgress?.let { legProgress ->
                        progress.navigationRoute.directionsRoute.legs()
                            ?.getOrNull(legProgress.legIndex)
                            ?.steps()
                            ?.getOrNull(progress.currentLegProgress?.currentStepProgress?.stepIndex ?: -1)
                    }
                    val remainingDistance = progress.currentLegProgress?.currentStepProgress?.distanceRemaining?.toDouble()
                    // Among banners whose distanceAlongGeometry is at least the remaining
                    // distance, the smallest wins; e.g. 120 m remaining with banners at 400, 150
                    // and 50 selects 150. A null remaining distance rejects every banner.
                    val laneBanner = legStep?.bannerInstructions()
                        ?.filter { banner -> remainingDistance != null && banner.distanceAlongGeometry() >= remainingDistance }
                        ?.minByOrNull { banner -> banner.distanceAlongGeometry() }
                    val routeId = progress.navigationRoute.id
                    val point = progress.currentLegProgress?.upcomingStep?.maneuver()?.location()
                    val drivingSide = legStep?.drivingSide()
                    // Active needs non-stale progress, trip state "TRACKING", an accurate fix on
                    // the owner, and that fix at most 5 000 ms old by the elapsed-realtime clock.
                    val isActive = !progress.stale &&
                        progress.currentState.name == "TRACKING" &&
                        owner.accurateFix &&
                        SystemClock.elapsedRealtime() - owner.lastFixElapsedMs <= 5_000L
                    val offRoute = owner.offRoute
                    // A new route id removes the old route's popup before any other check, even
                    // when this update goes on to hide it.
                    if (owner.popupRouteId != routeId) {
                        owner.removePopup()
                        owner.popupRouteId = routeId
                    }
                    // Remaining distance must be finite, above 2 m and at most 180 m: 2.0 and
                    // 181.0 fail, 180.0 passes.
                    val validManeuver = remainingDistance
                        ?.takeIf { it.isFinite() && it > 2.0 && it <= 180.0 } != null
                    // The popup is also hidden while the driver is off route.
                    if (!isActive || offRoute || routeId == null || laneBanner == null || point == null || drivingSide == null || !validManeuver) {
                        owner.hidePopup(true)
                        return Unit
                    }
                    // Lane components come from the sub-banner only. They are accepted if there
                    // are one to eight, each lists a direction, at least one is active and the
                    // driving side is left or right; otherwise, or without a sub-banner, the
                    // result is null.
                    val lanes = laneBanner
                        .sub()
                        ?.components()
                        ?.filter { component -> component.type() == "lane" }
                        ?.takeIf { laneComponents ->
                            laneComponents.isNotEmpty() &&
                                laneComponents.size <= 8 &&
                                laneComponents.all { laneComponent -> !laneComponent.directions().isNullOrEmpty() } &&
                                laneComponents.any { laneComponent -> laneComponent.active() == true } &&
                                drivingSide in setOf("left", "right")
                        }
                    if (lanes == null) {
                        owner.hidePopup(false)
                        return Unit
                    }
                    // A change in banner JSON, maneuver point or driving side changes the key and
                    // so forces a rebuilt popup.
                    val key = "${laneBanner.toJson()}|${point.toJson()}|$drivingSide"
                    // Same lanes are already shown: only make sure the popup is visible.
                    if (key == owner.popupId && owner.popupView != null) {
                        // A fading popup is recovered: its animation is cancelled, the end action
                        // cleared, and alpha animated back to 1 over 180 ms.
                        if (owner.popupFadingOut) {
                            owner.popupView?.animate()?.cancel()
                            owner.popupView?.animate()?.withEndAction(null)?.alpha(1f)?.setDuration(180)?.start()
                            owner.popupFadingOut = false
                        }
                        return Unit
                    }
                    owner.removePopup()
                    // The 5.8.0 lane components carry no activeDirection, so the sub modifier is
                    // used, then the primary modifier.
                    val indicators = lanes.map { lane ->
                        LaneIndicator.Builder()
                            .directions(lane.directions().orEmpty())
                            .isActive(lane.active() == true)
                            .activeDirection(
                                laneBanner.sub()?.modifier() ?: laneBanner.primary().modifier()
                            )
                            .drivingSide(drivingSide)
                            .build()
                    }
                    val mapView = owner.mapView
                    val density = mapView.context.resources.displayMetrics.density
                    val adapter = MapboxLaneGuidanceAdapter(mapView.context)
                    adapter.addLanes(indicators)
                    val strip = androidx.recyclerview.widget.RecyclerView(mapView.context).apply {
                        // Width is 40 dp per lane plus 20 dp of horizontal padding, and height is
                        // 56 dp; e.g. three lanes at density 2.0 give (120 + 20) × 2 = 280 px by
                        // 112 px.
                        layoutParams = android.view.ViewGroup.LayoutParams(
                            ((40 * indicators.size) + 20).times(density).toInt(),
                            (56 * density).toInt()
                        )
                        // Forced left-to-right so lanes keep the banner's order in right-to-left
                        // layouts.
                        layoutDirection = android.view.View.LAYOUT_DIRECTION_LTR
                        layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
                            mapView.context,
                            RecyclerView.HORIZONTAL,
                            false
                        )
                        this.adapter = adapter
                        setPadding(
                            (10 * density).toInt(),
                            (8 * density).toInt(),
                            (10 * density).toInt(),
                            (8 * density).toInt()
                        )
                        background = android.graphics.drawable.GradientDrawable().apply {
                            setColor(android.graphics.Color.rgb(59, 127, 255))
                            cornerRadius = 14 * density
                        }
                        contentDescription = "إرشاد الحارات عند التقاطع - معاينة مسار"
                        alpha = 0f
                    }
                    val viewAnnotationManager = mapView.viewAnnotationManager
                    // The annotation matches the strip's pixel size, overlaps neither other
                    // annotations nor the puck, and may use a bottom-right or bottom-left anchor,
                    // each offset 24 dp on y.
                    viewAnnotationManager.addViewAnnotation(
                        view = strip,
                        options = ViewAnnotationOptions.Builder().geometry(point)
                            .width(((40 * indicators.size + 20) * density).toDouble())
                            .height((56 * density).toDouble())
                            .allowOverlap(false)
                            .allowOverlapWithPuck(false)
                            .variableAnchors(
                                listOf(
                                    ViewAnnotationAnchorConfig.Builder()
                                        .anchor(ViewAnnotationAnchor.BOTTOM_RIGHT)
                                        .offsetY((24 * density).toDouble())
                                        .build(),
                                    ViewAnnotationAnchorConfig.Builder()
                                        .anchor(ViewAnnotationAnchor.BOTTOM_LEFT)
                                        .offsetY((24 * density).toDouble())
                                        .build()
                                )
                            )
                            .build()
                    )
                    // Storing key, view and fade state lets the next update with unchanged lanes
                    // take the reuse path above.
                    owner.popupId = key
                    owner.popupView = strip
                    owner.popupFadingOut = false
                    strip.animate().alpha(1f).setDuration(180).start()
                    return Unit
            }
            else -> {
                // Going off route hides the popup immediately. Coming back changes only the flag.
                val offRoute = value as Boolean
                owner.offRoute = offRoute
                if (offRoute) {
                    owner.hidePopup(true)
                }
                return Unit
            }
        }
    }
}
