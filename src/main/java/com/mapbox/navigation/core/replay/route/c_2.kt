package com.mapbox.navigation.core.replay.route

import app.navigation.MapNavigationController
import com.mapbox.navigation.core.directions.session.RoutesObserver
import com.mapbox.navigation.core.directions.session.RoutesUpdatedResult

/** A routes observer chosen by kind; kind 4 drops the lane popup, which belongs to the old routes. */
class c_2(private val kind: Int, private val owner: Any) : RoutesObserver {
    override fun onRoutesChanged(result: RoutesUpdatedResult) {
        when (kind) {
            4 -> (owner as MapNavigationController).removePopup()
        }
    }
}
