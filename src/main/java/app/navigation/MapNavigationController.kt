/*
 * Holds the map-side navigation state for one MapView: the attached MapboxNavigation, the
 * off-route and fix-accuracy flags, and a popup RecyclerView shown as a view annotation. The four
 * observers are created once per controller, so detachNavigation unregisters the same listener
 * objects that were registered. hidePopup either removes the popup at once or fades it to
 * transparent over 160 ms and hands the end of the fade to FadeOutEndAction. removePopup drops the
 * annotation and resets the popup fields.
 */
package app.navigation

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.FadeOutEndAction
import com.mapbox.maps.MapView
import com.mapbox.navigation.core.MapboxNavigation

internal class MapNavigationController(
    val mapView: MapView,
) {
    var navigation: MapboxNavigation? = null
    var offRoute: Boolean = false
    var accurateFix: Boolean = false
    var lastFixElapsedMs: Long = 0L
    var horizontalAccuracy: Double? = null
    var popupView: RecyclerView? = null
    var popupId: String? = null
    var popupRouteId: String? = null
    var popupFadingOut: Boolean = false
    val locationObserver = NavigationLocationListener(0, this)
    val progressCallback = LaneGuidanceHandler(this, 0)
    val offRouteCallback = LaneGuidanceHandler(this, 1)
    val routesObserver = com.mapbox.navigation.core.replay.route.c_2(4, this)

    fun detachNavigation() {
        val navigation = this.navigation
        if (navigation != null) {
            // A new wrapper is built around the same handler here; its equals compares the wrapped
            // function, so it matches the wrapper that was registered.
            navigation.unregisterRouteProgressObserver(RouteProgressCallbackWrapper(progressCallback))
            navigation.unregisterOffRouteObserver(OffRouteCallbackWrapper(offRouteCallback))
            navigation.unregisterRoutesObserver(routesObserver)
            navigation.unregisterLocationObserver(locationObserver)
        }
        // The fields are reset even when no navigation was attached, so a second call leaves the
        // same state.
        this.navigation = null
        offRoute = false
        accurateFix = false
    }

    fun hidePopup(animated: Boolean) {
        val view: View = popupView ?: return
        if (!animated) {
            removePopup()
            return
        }
        // The fade-out starts only once.
        if (!popupFadingOut) {
            popupFadingOut = true
            // Any running animation on the popup is cancelled before the fade starts from the
            // current alpha.
            view.animate().cancel()
            view.animate().alpha(0.0f).setDuration(160L).withEndAction(FadeOutEndAction(20, this, view)).start()
        }
    }

    fun removePopup() {
        val view = popupView
        if (view != null) {
            view.animate().cancel()
            view.animate().withEndAction(null)
            mapView.viewAnnotationManager.removeViewAnnotation(view)
            view.adapter = null
        }
        // The popup fields are cleared even when no view was shown, which also ends any pending
        // fade state through popupFadingOut.
        popupView = null
        popupId = null
        popupFadingOut = false
    }
}
