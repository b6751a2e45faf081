package app.bridge

import android.location.Location
import android.location.LocationListener
import com.brirato.tuktuk_driver.BackgroundNotificationService

/** Keeps the newest device fix on the service, for the background location push. */
class LocationUpdateListener(private val service: BackgroundNotificationService) : LocationListener {
    override fun onLocationChanged(location: Location) {
        service.lastLocation = location
    }
}
