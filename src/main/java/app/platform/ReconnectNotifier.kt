package app.platform

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.bridge.AppNotifications
import com.brirato.tuktuk_driver.MainActivity
import com.brirato.tuktuk_driver.R

/** Asks the driver to open the app and go online again, when the service could not stay online. */
object ReconnectNotifier {
    private const val ID = 1203

    fun show(context: Context) {
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        // After a reboot nothing else has made the channel yet.
        val channel = AppNotifications.createImportantChannel()
        AppNotifications.describeImportantAlerts(channel)
        manager.createNotificationChannel(channel)
        val open = PendingIntent.getActivity(
            context,
            ID,
            Intent(context, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val notification = AppNotifications.createImportantBuilder(context)
            .setSmallIcon(R.drawable.notification_icon)
            .setContentTitle("كابتن وي كو")
            .setContentText("انقطع اتصالك بالطلبات. اضغط لإعادة الاتصال")
            .setContentIntent(open)
            .setAutoCancel(true)
            .build()
        manager.notify(ID, notification)
    }

    fun clear(context: Context) {
        context.getSystemService(NotificationManager::class.java)?.cancel(ID)
    }
}
