package app.bridge

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.brirato.tuktuk_driver.MainActivity
import com.brirato.tuktuk_driver.R

/** The one live-trip notification, on the live-trip channel, and the trip id it shows. */
class TripNotificationHelper(private val context: Context) {
    private val prefs = context.getSharedPreferences("waygo_live_trip", Context.MODE_PRIVATE)
    private val manager = context.getSystemService(NotificationManager::class.java)

    fun getActiveTripId(): String? = prefs.getString("trip_id", null)

    /** Shows or replaces the notification from Dart's trip snapshot (tripId, title, body). */
    fun showTripNotification(snapshot: Map<*, *>) {
        val tripId = snapshot["tripId"]?.toString()?.trim()?.takeIf { it.isNotEmpty() } ?: return
        val channel = AppNotifications.createLiveTripChannel()
        AppNotifications.describeTripUpdates(channel)
        AppNotifications.silence(channel)
        manager?.createNotificationChannel(channel)
        val open = PendingIntent.getActivity(
            context,
            0,
            Intent(context, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val builder = AppNotifications.createLiveTripBuilder(context)
            .setSmallIcon(R.drawable.notification_icon)
            .setContentTitle(snapshot["title"]?.toString() ?: "رحلة جارية")
            .setContentText(snapshot["body"]?.toString().orEmpty())
            .setContentIntent(open)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
        AppNotifications.withLongTimeout(builder)
        manager?.notify(LIVE_TRIP_ID, builder.build())
        prefs.edit().putString("trip_id", tripId).apply()
    }

    /** Drops the notification; with a trip id, only when it shows that trip. */
    fun dismissTrip(tripId: String?) {
        val active = getActiveTripId()
        if (tripId != null && active != null && active != tripId) return
        manager?.cancel(LIVE_TRIP_ID)
        prefs.edit().remove("trip_id").apply()
    }

    private companion object {
        const val LIVE_TRIP_ID = 1301
    }
}
