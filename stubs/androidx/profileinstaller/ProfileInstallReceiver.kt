// Stand-in for androidx.profileinstaller's ProfileInstallReceiver.
package androidx.profileinstaller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * The receiver that install tools broadcast to. Its result code is the install's result, which
 * the install diagnostics set while the broadcast is pending.
 */
class ProfileInstallReceiver : BroadcastReceiver() {
    // Installing a profile is ART's work on a device; this host has no ART, so a request installs nothing.
    override fun onReceive(context: Context, intent: Intent) {
    }
}
