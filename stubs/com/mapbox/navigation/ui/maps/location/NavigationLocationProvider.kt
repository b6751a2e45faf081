// Stand-in for the Navigation SDK's location provider: hands the engine's matched locations to the map's puck.
package com.mapbox.navigation.ui.maps.location

import com.mapbox.common.location.Location
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.locationcomponent.LocationConsumer
import com.mapbox.maps.plugin.locationcomponent.LocationProvider

class NavigationLocationProvider : LocationProvider {
    private val consumers = LinkedHashSet<LocationConsumer>()

    private var lastLocation: Location? = null

    /** A consumer that joins late is told the last location at once, so a new puck is not left blank. */
    override fun registerLocationConsumer(locationConsumer: LocationConsumer) {
        if (consumers.add(locationConsumer)) lastLocation?.let { tell(locationConsumer, it) }
    }

    override fun unRegisterLocationConsumer(locationConsumer: LocationConsumer) {
        consumers.remove(locationConsumer)
    }

    /** The puck passes through the key points on its way to [location], as they lead up to it. */
    fun changePosition(location: Location, keyPoints: List<Location> = emptyList()) {
        lastLocation = location
        val path = if (keyPoints.lastOrNull() == location) keyPoints else keyPoints + location
        consumers.toList().forEach { consumer -> path.forEach { tell(consumer, it) } }
    }

    private fun tell(consumer: LocationConsumer, location: Location) {
        consumer.onLocationUpdated(Point.fromLngLat(location.longitude, location.latitude))
        location.bearing?.let { consumer.onBearingUpdated(it) }
    }
}
