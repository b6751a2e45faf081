package com.brirato.tuktuk_driver

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import app.bridge.SessionStore
import app.platform.ReconnectNotifier

// After a reboot or an app update, offers a reconnect if the driver wanted to stay online.
class BootReceiver : BroadcastReceiver() {
  companion object {
    // The receiver is enabled only while a stored session wants to stay online.
    fun refresh(context: Context) {
      val wanted = context.applicationContext.getSharedPreferences("waygo_session_native", Context.MODE_PRIVATE)
        .getBoolean("wants_online", false) && SessionStore.load(context) != null
      context.packageManager.setComponentEnabledSetting(
        ComponentName(context, BootReceiver::class.java),
        if (wanted) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
        PackageManager.DONT_KILL_APP,
      )
    }
  }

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
