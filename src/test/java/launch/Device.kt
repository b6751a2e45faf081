package launch

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.provider.Settings
import org.robolectric.Shadows.shadowOf

/** What a device has beside the app, for the launcher and the tests. */
object Device {
    /** A settings app that takes the settings pages the app opens, with or without a package: URI. */
    fun installSettingsApp(context: Context) {
        val settings = ComponentName("com.android.settings", "com.android.settings.Settings")
        val packageManager = shadowOf(context.packageManager)
        packageManager.addActivityIfNotPresent(settings)
        for (action in listOf(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Settings.ACTION_APP_NOTIFICATION_SETTINGS,
            Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS,
            Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT,
            Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
            Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS,
            Settings.ACTION_LOCATION_SOURCE_SETTINGS,
        )) {
            // Default-category filters, as startActivity's resolution asks for.
            packageManager.addIntentFilterForActivity(settings, IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT) })
            packageManager.addIntentFilterForActivity(
                settings,
                IntentFilter(action).apply {
                    addCategory(Intent.CATEGORY_DEFAULT)
                    addDataScheme("package")
                },
            )
        }
    }

    /** The driver answers the open permission dialog; Android hands the outcome to the activity. */
    fun answerPermissionDialog(activity: Activity, granted: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission ?: return
        val permissions = request.requestedPermissions
        if (granted) shadowOf(activity.application).grantPermissions(*permissions)
        val outcome = Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(permissions.size) { if (granted) 0 else -1 })
        Activity::class.java.getDeclaredMethod("dispatchRequestPermissionsResult", Int::class.java, Intent::class.java)
            .apply { isAccessible = true }
            .invoke(activity, request.requestCode, outcome)
    }
}
