package com.brirato.tuktuk_driver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.platform.ReconnectNotifier

// After a reboot or an app update, offers a reconnect if the driver wanted to stay online.
class BootReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    val action = intent.action ?: return
    // Only boot completion and this app's own update are handled; other actions are ignored.
    if (action != Intent.ACTION_BOOT_COMPLETED && action != Intent.ACTION_MY_PACKAGE_REPLACED) return
    val prefs = context.applicationContext.getSharedPreferences("waygo_session_native", Context.MODE_PRIVATE)
    if (!prefs.getBoolean("wants_online", false)) return
    // Offers a reconnect notification instead of starting the service directly.
    ReconnectNotifier.show(context)
  }
}
