// Stand-in for the Mapbox Maps SDK's location component plugin: the driver's puck, fed by a location provider.
package com.mapbox.maps.plugin.locationcomponent

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import com.mapbox.bindgen.Value
import com.mapbox.geojson.Point
import com.mapbox.maps.ImageHolder
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.plugin.LocationPuck
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.PuckBearing

interface LocationConsumer {
    fun onLocationUpdated(point: Point)
    fun onBearingUpdated(bearing: Double)
}

interface LocationProvider {
    fun registerLocationConsumer(locationConsumer: LocationConsumer)
    fun unRegisterLocationConsumer(locationConsumer: LocationConsumer)
}

fun interface OnIndicatorPositionChangedListener {
    fun onIndicatorPositionChanged(point: Point)
}

object LocationComponentUtils {
    @JvmStatic
    fun getLocationComponent(mapView: MapView): LocationComponentPlugin = mapView.locationComponent

    /** The SDK's own puck drawables are not in this app's resources, so the default artwork is drawn. */
    @JvmStatic
    fun createDefault2DPuck(withBearing: Boolean = false) = LocationPuck2D(
        topImage = ImageHolder.from(drawPuckImage(bearing = false)),
        bearingImage = if (withBearing) ImageHolder.from(drawPuckImage(bearing = true)) else null,
    )

    // A blue dot, or for the bearing image a wedge pointing north that the map turns with the puck.
    private fun drawPuckImage(bearing: Boolean): Bitmap {
        val bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(28, 128, 242) }
        val canvas = Canvas(bitmap)
        if (bearing) {
            canvas.drawPath(Path().apply { moveTo(24f, 0f); lineTo(38f, 28f); lineTo(10f, 28f); close() }, paint)
        } else {
            canvas.drawCircle(24f, 24f, 14f, paint)
        }
        return bitmap
    }
}

/**
 * The puck lives in the style as the location indicator layer, as on a device, so that route
 * layers can be placed below it; every newly loaded style gets it back. Locations move it only
 * while the component is enabled.
 */
class LocationComponentPlugin internal constructor(private val map: MapboxMap) {
    var enabled = false
        set(value) {
            field = value
            map.style?.let { showPuck(it) }
        }
    private var puck: LocationPuck? = null
    val locationPuck: LocationPuck? get() = puck
    private var bearingEnabled = false
    private var bearingSource = PuckBearing.HEADING
    private var provider: LocationProvider? = null
    private var point: Point? = null
    private var course: Double? = null
    private val indicatorListeners = LinkedHashSet<OnIndicatorPositionChangedListener>()

    private val consumer = object : LocationConsumer {
        override fun onLocationUpdated(point: Point) {
            if (!enabled) return
            this@LocationComponentPlugin.point = point
            map.style?.let { showPuck(it) }
            indicatorListeners.toList().forEach { it.onIndicatorPositionChanged(point) }
        }

        override fun onBearingUpdated(bearing: Double) {
            if (!enabled) return
            course = bearing
            map.style?.let { showPuck(it) }
        }
    }

    init {
        map.pluginStyleHooks.add(Style.OnStyleLoaded { showPuck(it) })
    }

    /** Moves to the new provider, so an old one no longer reaches the puck. */
    fun setLocationProvider(locationProvider: LocationProvider) {
        provider?.unRegisterLocationConsumer(consumer)
        provider = locationProvider
        locationProvider.registerLocationConsumer(consumer)
    }

    fun setLocationPuck(locationPuck: LocationPuck) {
        puck = locationPuck
    }

    fun setPuckBearingEnabled(puckBearingEnabled: Boolean) {
        bearingEnabled = puckBearingEnabled
        map.style?.let { showPuck(it) }
    }

    fun setPuckBearing(puckBearing: PuckBearing) {
        bearingSource = puckBearing
        map.style?.let { showPuck(it) }
    }

    fun addOnIndicatorPositionChangedListener(listener: OnIndicatorPositionChangedListener) {
        indicatorListeners.add(listener)
    }

    fun removeOnIndicatorPositionChangedListener(listener: OnIndicatorPositionChangedListener) {
        indicatorListeners.remove(listener)
    }

    private fun showPuck(style: Style) {
        val present = style.styleLayerExists(LAYER_ID)
        if (!enabled) {
            if (present) style.removeStyleLayer(LAYER_ID)
            return
        }
        if (!present) style.addStyleLayer(json("""{"id":"$LAYER_ID","type":"location-indicator"}"""), null)
        point?.let { style.setStyleLayerProperty(LAYER_ID, "location", json("[${it.latitude()},${it.longitude()},0.0]")) }
        // This stand-in has no compass, so only a course bearing can turn the puck; otherwise it points north.
        val bearing = course?.takeIf { bearingEnabled && bearingSource == PuckBearing.COURSE } ?: 0.0
        style.setStyleLayerProperty(LAYER_ID, "bearing", json(bearing.toString()))
    }

    private fun json(text: String): Value = checkNotNull(Value.fromJson(text).value) { "bad puck value $text" }

    private companion object {
        const val LAYER_ID = "mapbox-location-indicator-layer"
    }
}
