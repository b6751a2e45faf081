package com.brirato.tuktuk_driver

import android.Manifest
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Bundle
import app.bridge.AppNotifications
import app.bridge.MultiChannelHandler
import app.bridge.OfferNotifier
import app.bridge.TripNotificationHelper
import app.compat.CompatUtils
import app.navigation.MapboxNavigationChannelHandler
import app.platform.PlatformHelper
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class MainActivity : FlutterActivity() {
  companion object {
    /** The platform channels, in the order of the MultiChannelHandler ids 0 to 8. */
    val CHANNELS = listOf(
      "waygo/network", "waygo/invite", "waygo/device", "waygo/notify", "waygo/offers",
      "waygo/permissions", "waygo/relay", "waygo/trip", "waygo/gpu",
    )
    const val NAVIGATION_CHANNEL = "waygo/navigation"

    /** Whether the app is in front; the background workers stay quiet while it is. */
    @Volatile var visible = false
    val isActivityVisible: Boolean get() = visible

    /** Set by the first "relayState" of this process. */
    @Volatile var forceStopChecked = false

    /** The coarse presence in a call's "state": offline, online or onTrip (on_trip). */
    fun parseDriverState(call: MethodCall): String =
      when (call.argument<String>("state")) {
        "online" -> "online"
        "onTrip", "on_trip" -> "on_trip"
        else -> "offline"
      }

    /** A call may carry a test position (testLat, testLng), relayed in place of the device's fixes. */
    fun applyTestLocation(call: MethodCall) {
      val lat = call.argument<Number>("testLat")?.toDouble() ?: return
      val lng = call.argument<Number>("testLng")?.toDouble() ?: return
      PlatformHelper.relayConfig = mapOf("lat" to lat, "lng" to lng)
      PlatformHelper.lastLocation = Location("waygo-test").apply {
        latitude = lat
        longitude = lng
        time = System.currentTimeMillis()
      }
      PlatformHelper.relayActive = true
    }
  }

  /** (code, source) of the invite link that opened the app, until "pendingCode" takes it. */
  var pendingInviteLink: Pair<String, String>? = null

  /** The offer that a full-screen offer notification opened, until "pendingAction" takes it. */
  var offerPayload: Map<*, *>? = null
  private var offerScreen = false

  /** Channel 5's "request", answered when the permission outcome arrives. */
  var pendingPermissionResult: MethodChannel.Result? = null

  /** A permission dialog from channel 7 is open. */
  var awaitingNotificationPermission = false

  /** The notification permission was asked for in this process. */
  var askedNotificationPermission = false

  /** A trip snapshot parked until notifications are granted. */
  var pendingTripSnapshot: Map<*, *>? = null

  /** The last service start, tried again when the app comes to the front. */
  var pendingResumeIntent: Intent? = null

  override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
    super.configureFlutterEngine(flutterEngine)
    val messenger = flutterEngine.dartExecutor.binaryMessenger
    CHANNELS.forEachIndexed { id, name ->
      MethodChannel(messenger, name).setMethodCallHandler(MultiChannelHandler(this, id))
    }
    // The navigation channel, and the event channel on which the map and the engine report.
    val navigation = MapboxNavigationChannelHandler(this)
    MethodChannel(messenger, NAVIGATION_CHANNEL).setMethodCallHandler(navigation)
    EventChannel(messenger, "$NAVIGATION_CHANNEL/events").setStreamHandler(navigation.eventSink)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Channel 3's notifications go to the important channel.
    val important = AppNotifications.createImportantChannel()
    AppNotifications.describeImportantAlerts(important)
    getSystemService(NotificationManager::class.java)?.createNotificationChannel(important)
    readIntent(intent)
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    setIntent(intent)
    readIntent(intent)
  }

  override fun onResume() {
    super.onResume()
    visible = true
    // A start that the system refused in the background is tried once more in front.
    pendingResumeIntent?.let { start ->
      pendingResumeIntent = null
      if (!BackgroundNotificationService.isRunning) {
        runCatching { AppNotifications.startForegroundService(this, start) }
      }
    }
  }

  override fun onPause() {
    visible = false
    super.onPause()
  }

  private fun readIntent(intent: Intent?) {
    intent?.data?.let { uri ->
      val code = uri.getQueryParameter("code") ?: uri.lastPathSegment
      if (!code.isNullOrBlank()) pendingInviteLink = code to (uri.getQueryParameter("source") ?: "link")
    }
    @Suppress("DEPRECATION")
    (intent?.getSerializableExtra(OfferNotifier.EXTRA_OFFER) as? Map<*, *>)?.let {
      offerPayload = it
      // An offer opened full screen shows over the lock screen until Dart is done with it.
      offerScreen = true
      setShowWhenLocked(true)
      setTurnScreenOn(true)
    }
  }

  /** Dart is done with a full-screen offer: unlock to go on when accepted, else step back. */
  fun dismissOfferScreen(accepted: Boolean) {
    if (!offerScreen) return
    offerScreen = false
    setShowWhenLocked(false)
    setTurnScreenOn(false)
    if (accepted) {
      getSystemService(KeyguardManager::class.java)
        ?.takeIf { it.isKeyguardLocked }
        ?.let { AppNotifications.requestDismissKeyguard(it, this) }
    } else {
      moveTaskToBack(true)
    }
  }

  fun hasNotificationPermission(): Boolean =
    Build.VERSION.SDK_INT < 33 ||
      checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED

  /** Starts the first intent that some activity can take; false when none can. */
  fun startFirstResolvableActivity(vararg intents: Intent): Boolean {
    val target = intents.firstOrNull { it.resolveActivity(packageManager) != null } ?: return false
    return runCatching { startActivity(target) }.isSuccess
  }

  /** Runs on the probe's own thread; the answer goes back on the main thread. */
  fun reportGpuInfo(result: MethodChannel.Result) {
    val info = CompatUtils.probeGpuInfo(this, Build.FINGERPRINT)
    runOnUiThread { result.success(info) }
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    if (requestCode == 9031) awaitingNotificationPermission = false
    if (requestCode == 9041) {
      pendingPermissionResult?.success(PlatformHelper.collectDeviceStatus(this, this))
      pendingPermissionResult = null
    }
    if (hasNotificationPermission()) {
      pendingTripSnapshot?.let { TripNotificationHelper(applicationContext).showTripNotification(it) }
      pendingTripSnapshot = null
    }
  }
}
