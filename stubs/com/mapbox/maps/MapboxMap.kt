// Stand-in for the Mapbox Maps SDK's map controller: camera, style loading and the map's event subscriptions.
package com.mapbox.maps

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.mapbox.bindgen.Value
import com.mapbox.geojson.Point
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.sin
import kotlin.math.sinh
import kotlin.math.tan

data class StyleLoaded(val styleURI: String)

data class MapIdle(val timestamp: Long)

data class MapLoadingError(val message: String)

fun interface StyleLoadedCallback {
    fun run(eventData: StyleLoaded)
}

fun interface MapIdleCallback {
    fun run(eventData: MapIdle)
}

fun interface MapLoadingErrorCallback {
    fun run(eventData: MapLoadingError)
}

class MapboxMap internal constructor(private val view: View) {
    private val main = Handler(Looper.getMainLooper())

    // Before any camera is set the map looks at the world's origin, fully zoomed out, north up and flat.
    var cameraState = CameraState(Point.fromLngLat(0.0, 0.0), 0.0, 0.0, 0.0, EdgeInsets(0.0, 0.0, 0.0, 0.0))
        private set

    /** The loaded style; null while a style is loading, as its sources and layers are not there yet. */
    var style: Style? = null
        private set
    private var loading: Style? = null
    private val styleWaiters = ArrayList<Style.OnStyleLoaded>()
    // The map's own plugins (the location puck) put their layers back before anyone else hears of
    // a new style, so that layers positioned against theirs can be added.
    internal val pluginStyleHooks = ArrayList<Style.OnStyleLoaded>()
    private val styleLoadedCallbacks = ArrayList<StyleLoadedCallback>()
    private val idleCallbacks = ArrayList<MapIdleCallback>()
    private val errorCallbacks = ArrayList<MapLoadingErrorCallback>()

    /** Applies what the options set; zoom and pitch stay within what the map can show. */
    fun setCamera(options: CameraOptions) {
        val now = cameraState
        cameraState = CameraState(
            center = options.center ?: now.center,
            zoom = (options.zoom ?: now.zoom).coerceIn(MIN_ZOOM, MAX_ZOOM),
            bearing = options.bearing ?: now.bearing,
            pitch = (options.pitch ?: now.pitch).coerceIn(0.0, MAX_PITCH),
            padding = options.padding ?: now.padding,
        )
    }

    /**
     * The camera that fits [coordinates] into the map less [coordinatesPadding] when turned to
     * [bearing], in the Web Mercator projection the map draws in. The fit is taken flat; [pitch]
     * is only carried into the result. A view not laid out yet is sized as the screen, which the
     * map fills once Flutter shows it.
     */
    fun cameraForCoordinates(
        coordinates: List<Point>,
        coordinatesPadding: EdgeInsets?,
        bearing: Double?,
        pitch: Double?,
    ): CameraOptions {
        require(coordinates.isNotEmpty()) { "No coordinates to fit" }
        val turn = Math.toRadians(bearing ?: 0.0)
        // World units (0..1 across the whole map), turned so that the screen's axes line up with them.
        val turned = coordinates.map { point ->
            val x = (point.longitude() + 180.0) / 360.0
            val lat = Math.toRadians(point.latitude())
            val y = (1.0 - ln(tan(lat) + 1.0 / cos(lat)) / PI) / 2.0
            Pair(x * cos(turn) + y * sin(turn), -x * sin(turn) + y * cos(turn))
        }
        val (minU, maxU) = turned.minOf { it.first } to turned.maxOf { it.first }
        val (minV, maxV) = turned.minOf { it.second } to turned.maxOf { it.second }
        val u = (minU + maxU) / 2.0
        val v = (minV + maxV) / 2.0
        val x = u * cos(turn) - v * sin(turn)
        val y = u * sin(turn) + v * cos(turn)
        val metrics = view.resources.displayMetrics
        val inset = coordinatesPadding ?: EdgeInsets(0.0, 0.0, 0.0, 0.0)
        val width = ((if (view.width > 0) view.width else metrics.widthPixels) - inset.left - inset.right).coerceAtLeast(1.0)
        val height = ((if (view.height > 0) view.height else metrics.heightPixels) - inset.top - inset.bottom).coerceAtLeast(1.0)
        // The whole world is 512 px wide at zoom 0 and doubles with each zoom level; a single
        // point has no extent and gets the closest zoom.
        val zoom = minOf(log2(width / (512.0 * (maxU - minU))), log2(height / (512.0 * (maxV - minV))))
        return CameraOptions.Builder()
            .center(Point.fromLngLat(x * 360.0 - 180.0, Math.toDegrees(atan(sinh(PI * (1.0 - 2.0 * y))))))
            .zoom(zoom.coerceIn(MIN_ZOOM, MAX_ZOOM))
            .bearing(bearing)
            .pitch(pitch)
            .build()
    }

    /** Calls back at once with a loaded style, else once the loading one has loaded. */
    fun getStyle(onStyleLoaded: Style.OnStyleLoaded) {
        val loaded = style
        if (loaded != null) onStyleLoaded.onStyleLoaded(loaded) else styleWaiters.add(onStyleLoaded)
    }

    /**
     * Replaces the style with a new empty one. The load finishes later on the main looper, as it
     * does on a device after the style is fetched; a load overtaken by a newer one never finishes,
     * so its callback is dropped while getStyle waiters go on to the newer style.
     */
    fun loadStyle(styleUri: String, onStyleLoaded: Style.OnStyleLoaded? = null) {
        val next = Style(styleUri)
        style = null
        loading = next
        main.post {
            if (loading !== next) return@post
            loading = null
            val scheme = Uri.parse(styleUri).scheme
            if (scheme == null || scheme !in STYLE_SCHEMES) {
                val error = MapLoadingError("Failed to load style $styleUri: unsupported URL scheme")
                errorCallbacks.toList().forEach { it.run(error) }
                return@post
            }
            style = next
            pluginStyleHooks.toList().forEach { it.onStyleLoaded(next) }
            onStyleLoaded?.onStyleLoaded(next)
            styleWaiters.toList().also { styleWaiters.clear() }.forEach { it.onStyleLoaded(next) }
            styleLoadedCallbacks.toList().forEach { it.run(StyleLoaded(styleUri)) }
            val idle = MapIdle(SystemClock.uptimeMillis())
            idleCallbacks.toList().forEach { it.run(idle) }
        }
    }

    fun subscribeStyleLoaded(callback: StyleLoadedCallback) {
        styleLoadedCallbacks.add(callback)
    }

    fun subscribeMapIdle(callback: MapIdleCallback) {
        idleCallbacks.add(callback)
    }

    fun subscribeMapLoadingError(callback: MapLoadingErrorCallback) {
        errorCallbacks.add(callback)
    }

    fun setStyleImportConfigProperty(importId: String, config: String, value: Value) {
        checkNotNull(style) { "No style is loaded" }.setStyleImportConfigProperty(importId, config, value)
    }

    private companion object {
        const val MIN_ZOOM = 0.0
        const val MAX_ZOOM = 22.0
        const val MAX_PITCH = 85.0
        val STYLE_SCHEMES = setOf("mapbox", "http", "https", "file", "asset")
    }
}
