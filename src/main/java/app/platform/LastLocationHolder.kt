package app.platform

import android.content.Context
import android.location.LocationManager
import app.bridge.SessionStore
import app.navigation.LocationFix
import app.util.hasLocationPermission

/** The newest navigation fix for the background push, and the service's status helpers. */
object LastLocationHolder {
    @Volatile
    var fix: LocationFix? = null

    var lastFix: LocationFix?
        get() = fix
        set(value) { fix = value }

    var location: LocationFix?
        get() = fix
        set(value) { fix = value }

    /** A fix from an earlier session is not pushed as this one's. */
    @Suppress("UNUSED_PARAMETER")
    fun prepareTracking(context: Context) {
        fix = null
    }

    fun canRequestLocation(context: Context): Boolean =
        hasLocationPermission(context) &&
            context.getSystemService(LocationManager::class.java)?.isLocationEnabled == true

    fun hasSession(context: Context): Boolean = SessionStore.load(context) != null

    /** The status line of the service's notification. */
    fun statusText(status: String, taskRemoved: Boolean, locationRecent: Boolean): String = when {
        status == "offline" -> "أنت غير متصل الآن"
        !locationRecent -> "متصل، بانتظار تحديد موقعك"
        status == "on_trip" -> "في رحلة"
        taskRemoved -> "التطبيق مغلق، وما زلت متصلاً ومستعداً للطلبات"
        else -> "متصل ومستعد لطلبات الرحلات"
    }
}
