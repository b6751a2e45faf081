package com.mapbox.maps

import com.mapbox.navigation.ui.maps.route.line.api.MapboxRouteLineView

/** A style-loaded step chosen by kind; kind 2 adds the route line's layers to the loaded style. */
class a_2(private val kind: Int, private val payload: Any) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        when (kind) {
            2 -> (payload as MapboxRouteLineView).initializeLayers(style)
        }
    }
}
