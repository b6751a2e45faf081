/*
 * Sends system broadcasts to the app and counts the reconnect notification each one leaves behind.
 * The notification appears for a package replace once the wants-online flag is set, but not for a
 * boot before the flag or a time change after it.
 */
package com.brirato.tuktuk_driver

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BootReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun reconnectOffers(action: String): Int {
        // setPackage makes the broadcast explicit, so it is delivered to the app's own receiver.
        app.sendBroadcast(Intent(action).setPackage(app.packageName))
        // Idling the main looper runs the receiver before notifications are counted.
        shadowOf(Looper.getMainLooper()).idle()
        // Notifications persist between calls, so each count includes any posted by earlier
        // broadcasts.
        return app.getSystemService(NotificationManager::class.java).activeNotifications.count { it.id == 1203 }
    }

    @Test
    fun reconnectIsOfferedOnlyWhenTheDriverWantedToStayOnline() {
        assertEquals(0, reconnectOffers(Intent.ACTION_BOOT_COMPLETED))
        // apply() updates the in-memory preferences at once, so the next broadcast already sees
        // the flag.
        app.getSharedPreferences("waygo_session_native", Context.MODE_PRIVATE).edit().putBoolean("wants_online", true).apply()
        // The flag alone is not enough: a time change still posts nothing.
        assertEquals(0, reconnectOffers(Intent.ACTION_TIME_CHANGED))
        assertEquals(1, reconnectOffers(Intent.ACTION_MY_PACKAGE_REPLACED))
    }
}
