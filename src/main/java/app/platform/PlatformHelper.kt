package app.platform

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import app.util.LocationDisclosure
import app.util.hasLocationPermission
import com.brirato.tuktuk_driver.MainActivity

/** The device status that Dart shows, the settings pages it opens, and the relayed test position. */
object PlatformHelper {
    /** Set while a call's test position is relayed in place of the device's own fixes. */
    @Volatile
    var relayActive = false

    /** The test position that was relayed, until "stop". */
    @Volatile
    var relayConfig: Map<String, Any?>? = null

    /** The relayed position, or a simulated one while a relay is set up. */
    @Volatile
    var lastLocation: Location? = null

    val isReady: Boolean get() = relayConfig != null

    val isWebViewLocationReporting: Boolean get() = relayActive

    fun collectDeviceStatus(context: Context, activity: Activity): Map<String, Any?> {
        val prefs = context.getSharedPreferences("waygo_reception_native", Context.MODE_PRIVATE)
        val locationGranted = hasLocationPermission(context)
        val askedLocation = prefs.getBoolean("asked_location", false)
        return mapOf(
            "locationDisclosureAccepted" to LocationDisclosure.isAccepted(context),
            "locationGranted" to locationGranted,
            "locationPrecise" to (
                context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED
                ),
            // Asked before, refused, and no rationale to show: only the settings page can grant it.
            "locationBlocked" to (
                askedLocation && !locationGranted &&
                    !activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                ),
            "locationServicesEnabled" to
                (context.getSystemService(LocationManager::class.java)?.isLocationEnabled == true),
            "notificationsGranted" to (activity as? MainActivity)?.hasNotificationPermission(),
            "askedLocation" to askedLocation,
            "askedNotifications" to prefs.getBoolean("asked_notifications", false),
            "batteryUnrestricted" to (
                context.getSystemService(PowerManager::class.java)
                    ?.isIgnoringBatteryOptimizations(context.packageName) == true
                ),
        )
    }

    /**
     * Opens the settings page for [kind] (battery, location, notifications, else the app's
     * details), falling back to the app's details; answers the action opened, or "" for none.
     */
    fun resolveSettingsTarget(activity: MainActivity, kind: String): String {
        val app = Uri.parse("package:${activity.packageName}")
        val candidates = when (kind) {
            "battery" -> listOf(
                Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, app),
                Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS),
            )
            "location" -> listOf(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            "notifications" -> listOf(
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName),
            )
            else -> emptyList()
        } + Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app)
        return candidates.firstOrNull { activity.startFirstResolvableActivity(it) }?.action.orEmpty()
    }
}
