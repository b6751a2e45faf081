// Stand-in for the Navigation SDK's options: the engine's setup and the predictive cache's settings.
package com.mapbox.navigation.base.options

import android.content.Context

/** The engine reads device locations through the application context, so only that is kept. */
class NavigationOptions private constructor(val applicationContext: Context) {
    /**
     * The SDK's builder also takes other settings, such as routing tile options; this builder has
     * no setters for them, so every build keeps only the application context.
     */
    class Builder(context: Context) {
        private val context = context.applicationContext ?: context

        fun build() = NavigationOptions(context)
    }
}

/** Radii in meters of what is kept for offline use; until set they cover a city around the driver and destination. */
data class PredictiveCacheLocationOptions(
    val currentLocationRadiusInMeters: Int = 20_000,
    val routeBufferRadiusInMeters: Int = 5_000,
    val destinationLocationRadiusInMeters: Int = 20_000,
    val loadPredictiveCacheForAlternativeRoutes: Boolean = true,
) {
    class Builder {
        private var o = PredictiveCacheLocationOptions()

        fun currentLocationRadiusInMeters(meters: Int) = apply { o = o.copy(currentLocationRadiusInMeters = meters) }
        fun routeBufferRadiusInMeters(meters: Int) = apply { o = o.copy(routeBufferRadiusInMeters = meters) }
        fun destinationLocationRadiusInMeters(meters: Int) = apply { o = o.copy(destinationLocationRadiusInMeters = meters) }
        fun loadPredictiveCacheForAlternativeRoutes(load: Boolean) = apply { o = o.copy(loadPredictiveCacheForAlternativeRoutes = load) }
        fun build() = o
    }
}

data class PredictiveCacheNavigationOptions(val predictiveCacheLocationOptions: PredictiveCacheLocationOptions = PredictiveCacheLocationOptions()) {
    class Builder {
        private var o = PredictiveCacheNavigationOptions()

        fun predictiveCacheLocationOptions(options: PredictiveCacheLocationOptions) = apply { o = o.copy(predictiveCacheLocationOptions = options) }
        fun build() = o
    }
}

/** Map tiles are cached only between these zoom levels. */
data class PredictiveCacheMapsOptions(
    val predictiveCacheLocationOptions: PredictiveCacheLocationOptions = PredictiveCacheLocationOptions(),
    val minZoom: Int = 0,
    val maxZoom: Int = 16,
) {
    class Builder {
        private var o = PredictiveCacheMapsOptions()

        fun predictiveCacheLocationOptions(options: PredictiveCacheLocationOptions) = apply { o = o.copy(predictiveCacheLocationOptions = options) }
        fun minZoom(zoom: Int) = apply { o = o.copy(minZoom = zoom) }
        fun maxZoom(zoom: Int) = apply { o = o.copy(maxZoom = zoom) }
        fun build() = o
    }
}

data class PredictiveCacheOptions(
    val predictiveCacheNavigationOptions: PredictiveCacheNavigationOptions = PredictiveCacheNavigationOptions(),
    val predictiveCacheMapsOptionsList: List<PredictiveCacheMapsOptions> = listOf(PredictiveCacheMapsOptions()),
) {
    class Builder {
        private var o = PredictiveCacheOptions()

        fun predictiveCacheNavigationOptions(options: PredictiveCacheNavigationOptions) = apply { o = o.copy(predictiveCacheNavigationOptions = options) }
        fun predictiveCacheMapsOptionsList(options: List<PredictiveCacheMapsOptions>) = apply { o = o.copy(predictiveCacheMapsOptionsList = options.toList()) }
        fun build() = o
    }
}
