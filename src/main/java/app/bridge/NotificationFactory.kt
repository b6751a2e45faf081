package app.bridge

import android.app.Notification
import android.content.Context

/** Builders for the service's alerts; the alerts channel is made in the service's onCreate. */
object NotificationFactory {
    fun builder(context: Context): Notification.Builder = AppNotifications.createAlertsBuilder(context)
}
