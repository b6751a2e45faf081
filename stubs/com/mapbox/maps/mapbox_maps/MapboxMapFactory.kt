// Stand-in for the Mapbox Maps Flutter plugin's platform-view factory, as the app patched it to adopt a parked map view.
package com.mapbox.maps.mapbox_maps

import android.content.Context
import com.mapbox.maps.MapInitOptions
import com.mapbox.maps.MapView

object MapboxMapFactory {
    private var pending: MapView? = null

    /** The app builds the map view itself; Flutter's next map is that same view. */
    fun setPendingMapView(view: MapView) {
        pending = view
    }

    /** Adopts the parked view once; later maps are built new, as the unpatched plugin does. */
    fun create(context: Context): MapView =
        pending?.also { pending = null } ?: MapView(context, MapInitOptions(context))
}
