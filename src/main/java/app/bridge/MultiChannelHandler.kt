/*
 * Answers Flutter method-channel calls for the Android host, first picking a group of methods by
 * the channelId fixed at construction (0 to 7, with any other id serving only the GPU probe) and
 * then a branch by method name. The groups share state kept on MainActivity: the parked permission
 * Result, the parked trip snapshot, the resume intent, the offer payload and the permission flags.
 * They also share SessionStore and the session preferences file that holds the encrypted session
 * blob and the wants_online flag. The "start" call writes the session and that flag, "relayState"
 * reads them back, and "signedOut" and "stop" clear the stored session. Permission requests from
 * "request" and trip "sync" are left pending on the activity instead of being completed inside
 * this handler.
 */
package app.bridge

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.util.Base64

import com.brirato.tuktuk_driver.BackgroundNotificationService
import com.brirato.tuktuk_driver.BootReceiver
import com.brirato.tuktuk_driver.MainActivity
import com.brirato.tuktuk_driver.R

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.File

import javax.crypto.Cipher

import org.json.JSONObject

import app.platform.PlatformHelper
import app.util.LocationDisclosure
import app.util.hasLocationPermission

// Method-call handler shared by several channels; channelId selects which channel's calls
// this instance answers.
class MultiChannelHandler(private val activity: MainActivity, private val channelId: Int) : MethodChannel.MethodCallHandler {
    /**
     * Each channel is a fixed method set, and any method name outside the branch for this
     * instance's channelId is answered with notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (channelId) {
            0 -> {
                if (call.method == "canDownloadAutomatically") {
                    // True only on a validated, unmetered internet connection; false on any error.
                    val unmetered = runCatching {
                        // getSystemService can return null, so every lookup is null-checked. Any
                        // exception inside runCatching becomes false through getOrDefault.
                        val cm = activity.getSystemService(ConnectivityManager::class.java)
                        val net = cm?.activeNetwork
                        // With no active network, caps stays null and the whole expression is
                        // false.
                        val caps = if (net != null && cm != null) cm.getNetworkCapabilities(net) else null
                        caps != null &&
                            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) &&
                            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
                    }.getOrDefault(false)
                    // A connection that is validated but metered still yields false, because all
                    // three capabilities must be present.
                    result.success(unmetered)
                } else {
                    result.notImplemented()
                }
            }
            1 -> {
                when (call.method) {
                    "pendingCode" -> {
                        // This is a one-shot read: the pair is cleared right after it is taken, so
                        // a second call returns null until a new invite link is stored. The pair's
                        // first value is sent as "code" and its second as "source".
                        val link = activity.pendingInviteLink
                        activity.pendingInviteLink = null
                        result.success(
                            link?.let { mapOf("code" to it.first, "source" to it.second) }
                        )
                    }
                    "share" -> {
                        // A missing text argument becomes an empty string, so it takes the same
                        // false path as blank text.
                        val text = call.argument<String>("text").orEmpty()
                        if (text.isBlank()) {
                            result.success(false)
                        } else {
                            // A plain-text ACTION_SEND intent is wrapped in a chooser with no
                            // title.
                            val send = Intent(Intent.ACTION_SEND).apply {
                                type = "text/plain"
                                putExtra(Intent.EXTRA_TEXT, text)
                            }
                            result.success(
                                runCatching {
                                    // If the chooser cannot be started, for example with no
                                    // matching activity, runCatching turns the exception into
                                    // false, so Dart sees whether the sheet opened.
                                    activity.startActivity(Intent.createChooser(send, null))
                                    true
                                }.getOrDefault(false)
                            )
                        }
                    }
                    else -> result.notImplemented()
                }
            }
            2 -> {
                if (call.method == "androidId") {
                    // Any exception while reading ANDROID_ID is mapped to null, so Dart receives
                    // null rather than an error.
                    val androidId = try {
                        Settings.Secure.getString(
                            activity.contentResolver,
                            Settings.Secure.ANDROID_ID,
                        )
                    } catch (_: Exception) {
                        null
                    }
                    result.success(androidId)
                } else {
                    result.notImplemented()
                }
            }
            3 -> {
                if (call.method == "show") {
                    // A missing or blank title falls back to the fixed app name. A missing body
                    // becomes empty, and an empty body suppresses the notification.
                    val title = call.argument<String>("title").orEmpty().ifBlank { "WayGo" }
                    val body = call.argument<String>("body").orEmpty()
                    // When the body is blank or notification permission is missing, nothing is
                    // posted, but the call still succeeds with null.
                    if (body.isNotBlank() && activity.hasNotificationPermission()) {
                        // Request code 0 with FLAG_UPDATE_CURRENT means each of these
                        // notifications shares one PendingIntent that opens MainActivity.
                        // FLAG_IMMUTABLE satisfies the mutability flag that newer Android versions
                        // require.
                        val open = PendingIntent.getActivity(
                            activity,
                            0,
                            Intent(activity, MainActivity::class.java),
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                        )
                        // From API 26 a notification needs a channel, so the builder comes from
                        // AppNotifications. Older versions use the deprecated channel-less
                        // constructor.
                        @Suppress("DEPRECATION")
                        val builder = if (Build.VERSION.SDK_INT >= 26) {
                            AppNotifications.createImportantBuilder(activity)
                        } else {
                            Notification.Builder(activity)
                        }
                        // setPriority and setDefaults only take effect below API 26. From 26 the
                        // channel's importance and sound settings govern.
                        @Suppress("DEPRECATION")
                        val notification = builder
                            .setSmallIcon(R.drawable.ic_launcher_foreground)
                            .setContentTitle(title)
                            .setContentText(body)
                            .setStyle(Notification.BigTextStyle().bigText(body))
                            .setContentIntent(open)
                            .setAutoCancel(true)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .build()
                        // The id is the current millis modulo Int.MAX_VALUE, so later
                        // notifications get new ids and do not replace earlier ones. For example,
                        // 2147483650 ms gives id 3.
                        activity.getSystemService(NotificationManager::class.java)
                            .notify((System.currentTimeMillis() % Int.MAX_VALUE).toInt(), notification)
                    }
                    result.success(null)
                } else {
                    result.notImplemented()
                }
            }
            4 -> {
                when (call.method) {
                    "reliability" -> {
                        // The trip-offer channel is looked up only on API 26 and above. Otherwise
                        // it stays null, and the report then shows importance -1 and no sound.
                        val nm = activity.getSystemService(NotificationManager::class.java)
                        val channel = if (Build.VERSION.SDK_INT >= 26 && nm != null) {
                            AppNotifications.getTripOffersChannel(nm)
                        } else {
                            null
                        }
                        // A null PowerManager makes batteryUnrestricted false. The same
                        // null-to-false rule applies to NotificationManager in
                        // notificationsEnabled, which also requires the runtime notification
                        // permission.
                        val pm = activity.getSystemService(PowerManager::class.java)
                        result.success(
                            mapOf(
                                "sdk" to Build.VERSION.SDK_INT,
                                "manufacturer" to (Build.MANUFACTURER ?: ""),
                                "notificationsEnabled" to (
                                    activity.hasNotificationPermission() &&
                                        nm?.areNotificationsEnabled() == true
                                    ),
                                // IMPORTANCE_* constant (3 = DEFAULT, 4 = HIGH/heads-up).
                                "offerChannelImportance" to (channel?.importance ?: -1),
                                "offerChannelSound" to (channel?.sound != null),
                                "fullScreenAllowed" to OfferNotifier.canUseFullScreenIntent(activity),
                                "fullScreenNeedsSetting" to (Build.VERSION.SDK_INT >= 34),
                                "batteryUnrestricted" to (
                                    pm?.let {
                                        it.isIgnoringBatteryOptimizations(activity.packageName)
                                    } ?: false
                                ),
                                "locationGranted" to
                                    hasLocationPermission(activity),
                            )
                        )
                    }
                    "openFullScreenSettings" -> result.success(
                        if (Build.VERSION.SDK_INT >= 34) {
                            // Only on API 34 and above, the dedicated full-screen-intent screen is
                            // passed first and the app details screen second. The result is
                            // whatever startFirstResolvableActivity returns. Below 34 the answer
                            // is false and nothing opens.
                            activity.startFirstResolvableActivity(
                                Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT)
                                    .setData(Uri.parse("package:${activity.packageName}")),
                                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    .setData(Uri.parse("package:${activity.packageName}")),
                            )
                        } else {
                            false
                        }
                    )
                    "openOfferChannelSettings" -> {
                        // ensureChannel runs on every API level, even when the answer below is
                        // false because the device is under 26.
                        OfferNotifier.ensureChannel(activity)
                        result.success(
                            if (Build.VERSION.SDK_INT >= 26) {
                                // The per-channel screen is addressed by the trip-offer channel id
                                // literal. The app-wide notification settings screen is passed
                                // second.
                                activity.startFirstResolvableActivity(
                                    Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                                        .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                                        .putExtra(
                                            Settings.EXTRA_CHANNEL_ID,
                                            "waygo_trip_offers_v1",
                                        ),
                                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                        .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName),
                                )
                            } else {
                                false
                            }
                        )
                    }
                    "openAppSettings" -> result.success(
                        activity.startFirstResolvableActivity(
                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.parse("package:${activity.packageName}")),
                        )
                    )
                    "openNotificationSettings" -> result.success(
                        activity.startFirstResolvableActivity(
                            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName),
                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.parse("package:${activity.packageName}")),
                        )
                    )
                    "openBatterySettings" -> result.success(
                        PlatformHelper.resolveSettingsTarget(activity, "battery").isNotEmpty()
                    )
                    "pendingAction" -> {
                        // The payload is answered first and cleared after, so each payload is
                        // delivered once. A repeat call returns null.
                        result.success(activity.offerPayload)
                        activity.offerPayload = null
                    }
                    "offerDone" -> {
                        // Only a Boolean true counts as accepted. A missing or non-boolean
                        // argument dismisses the screen as declined.
                        activity.dismissOfferScreen(call.argument<Any>("accepted") == true)
                        result.success(null)
                    }
                    "cancelOffer" -> {
                        // The offerId argument is passed through as-is, so it may be null.
                        OfferNotifier.dismiss(activity, call.argument<String>("offerId"))
                        result.success(null)
                    }
                    "seenOffer" -> {
                        val id = call.argument<String>("offerId").orEmpty()
                        // Without expiresAtMs, the expiry defaults to server time plus 30 000 ms.
                        // For example, a server time of 1 000 000 gives 1 030 000.
                        val expiresAtMs =
                            call.argument<Number>("expiresAtMs")?.toLong()
                                ?: (ServerClock.getServerTime() + 30_000)
                        // A blank or missing offerId skips the marking but still answers success.
                        if (id.isNotBlank()) {
                            // Only the ids and the expiry are known here. The addresses and
                            // coordinates are null and the fare is empty.
                            OfferNotifier.markHandled(
                                activity,
                                Offer(
                                    offerId = id,
                                    tripId = call.argument<String>("tripId").orEmpty(),
                                    expiresAtMs = expiresAtMs,
                                    pickupAddress = null,
                                    pickupLat = null,
                                    pickupLng = null,
                                    dropoffAddress = null,
                                    fareCdf = "",
                                ),
                            )
                        }
                        result.success(null)
                    }
                    "testOffer" -> {
                        // Posts a local test offer after the requested delay, capped at one minute.
                        val delayMs =
                            (call.argument<Number>("delaySec")?.toLong() ?: 0L) * 1000L
                        // The delay is converted from seconds to ms and clamped to 0..60 000. So 5
                        // s becomes 5 000 ms, 120 s becomes 60 000 ms, and a missing or negative
                        // value runs at once on OfferNotifier's handler.
                        OfferNotifier.handler.postDelayed(
                            { OfferNotifier.showTestOffer(activity) },
                            delayMs.coerceIn(0L, 60_000L),
                        )
                        result.success(null)
                    }
                    "signedOut" -> {
                        // The stored session is cleared before BootReceiver.refresh runs.
                        SessionStore.fallback.clear(activity)
                        BootReceiver.refresh(activity)
                        result.success(null)
                    }
                    else -> result.notImplemented()
                }
            }
            5 -> {
                when (call.method) {
                    "status" -> result.success(
                        PlatformHelper.collectDeviceStatus(activity, activity)
                    )
                    "open" -> result.success(
                        PlatformHelper.resolveSettingsTarget(
                            activity,
                            call.argument<String>("kind").orEmpty(),
                        )
                    )
                    "request" -> {
                        // Both location kinds count as location requests and are gated on the
                        // disclosure. Other kinds skip the gate.
                        val kind = call.argument<String>("kind") ?: ""
                        val wantsBg = kind == "location" || kind == "locationPrecise"
                        if (wantsBg && !LocationDisclosure.isAccepted(activity)) {
                            // Location permission is only requested after the disclosure was accepted.
                            result.success(PlatformHelper.collectDeviceStatus(activity, activity))
                        } else {
                            // Both location kinds ask for fine and coarse together. Notifications
                            // are requested only on API 33 and above, and below that the null
                            // perms lead to a plain status answer.
                            val perms: Array<String>? = when (kind) {
                                "location", "locationPrecise" -> arrayOf(
                                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                )
                                "notifications" -> if (Build.VERSION.SDK_INT >= 33) {
                                    arrayOf(android.Manifest.permission.POST_NOTIFICATIONS)
                                } else null
                                else -> null
                            }
                            if (perms == null || activity.pendingPermissionResult != null || activity.awaitingNotificationPermission) {
                                // Unknown kind, or a request is already in flight: answer with
                                // the current status rather than queueing a second dialog.
                                result.success(PlatformHelper.collectDeviceStatus(activity, activity))
                            } else {
                                // Record that the permission dialog was offered.
                                activity.getSharedPreferences(
                                    "waygo_reception_native",
                                    Context.MODE_PRIVATE,
                                ).edit().putBoolean(
                                    "asked_" + if (kind == "notifications") {
                                        "notifications"
                                    } else {
                                        "location"
                                    },
                                    true,
                                ).apply()
                                if (kind == "notifications") {
                                    // This in-memory flag is also checked by trip "sync", which
                                    // then will not raise its own notification request.
                                    activity.askedNotificationPermission = true
                                }
                                // The Result is stored and not answered here. While it is set,
                                // later "request" calls fall into the status-only branch above.
                                activity.pendingPermissionResult = result
                                try {
                                    // 9041 is this path's request code. Trip "sync" uses 9031.
                                    activity.requestPermissions(perms, 9041)
                                } catch (t: Throwable) {
                                    // If the request throws, the slot is cleared so later requests
                                    // are not blocked, and the caller gets the current status at
                                    // once.
                                    activity.pendingPermissionResult = null
                                    result.success(PlatformHelper.collectDeviceStatus(activity, activity))
                                }
                            }
                        }
                    }
                    "acceptLocationDisclosure" -> {
                        // Acceptance is recorded as the current millis in a file under
                        // noBackupFilesDir. A failed write is ignored and the status is still
                        // returned.
                        runCatching {
                            val dir = activity.applicationContext.noBackupFilesDir
                            File(dir, "location_disclosure_v1").writeText(
                                System.currentTimeMillis().toString()
                            )
                        }
                        LocationDisclosure.isAccepted(activity)
                        result.success(PlatformHelper.collectDeviceStatus(activity, activity))
                    }
                    else -> result.notImplemented()
                }
            }
            6 -> {
                when (call.method) {
                    "start" -> {
                        val token = call.argument<String>("token").orEmpty()
                        val baseUrl = call.argument<String>("baseUrl").orEmpty()
                        // When either argument is blank, the call fails with BAD_ARGUMENTS and
                        // nothing is stored or started.
                        if (token.isBlank() || baseUrl.isBlank()) {
                            result.error("BAD_ARGUMENTS", "token/baseUrl required", null)
                        } else {
                            // The driver state is parsed from the call again further down to
                            // derive wants_online.
                            BackgroundNotificationService.parseDriverState(MainActivity.parseDriverState(call))
                            MainActivity.applyTestLocation(call)
                            // Locking on SessionStore.fallback serializes the compare, replace and
                            // persist steps when two starts arrive together.
                            synchronized(SessionStore.fallback) {
                                val trimmedToken = token.trim()
                                // Trailing slashes are removed, so "host/api//" becomes
                                // "host/api". A base URL of "/" passes the blank check but trims
                                // to empty, and then no session is stored.
                                val trimmedBaseUrl = baseUrl.trim().trimEnd('/')
                                val session = Session(trimmedToken, trimmedBaseUrl)
                                // An identical session skips the re-encryption and the preference
                                // write.
                                if (trimmedToken.isNotEmpty() && trimmedBaseUrl.isNotEmpty() &&
                                    SessionStore.current != session
                                ) {
                                    val previous = SessionStore.current
                                    // A different server invalidates the cached clock state.
                                    if (previous?.baseUrl != trimmedBaseUrl) {
                                        ServerClock.anchorHolder.anchor = null
                                    }
                                    SessionStore.current = session
                                    runCatching {
                                        // The session is serialized as JSON with keys t (token)
                                        // and b (base URL).
                                        val json = JSONObject().put("t", trimmedToken).put("b", trimmedBaseUrl).toString()
                                        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                                        // In encrypt mode without explicit parameters, GCM
                                        // generates a fresh IV, which is then read from cipher.iv.
                                        cipher.init(Cipher.ENCRYPT_MODE, SessionStore.secretKey())
                                        val iv = cipher.iv
                                        val sealed = cipher.doFinal(json.toByteArray(Charsets.UTF_8))
                                        // Stored layout: [iv length][iv][ciphertext].
                                        val blob = ByteArray(iv.size + 1 + sealed.size)
                                        // A single byte stores the IV length. For example, a
                                        // 12-byte IV with 60 sealed bytes (including the GCM tag)
                                        // gives a 73-byte blob: byte 0 is 12, bytes 1–12 hold the
                                        // IV, and the ciphertext starts at byte 13.
                                        blob[0] = iv.size.toByte()
                                        System.arraycopy(iv, 0, blob, 1, iv.size)
                                        System.arraycopy(sealed, 0, blob, iv.size + 1, sealed.size)
                                        // The blob is stored as single-line Base64. Any failure is
                                        // swallowed by runCatching, and SessionStore.current keeps
                                        // the new session even if nothing was persisted.
                                        activity.applicationContext
                                            .getSharedPreferences("waygo_session_native", Context.MODE_PRIVATE).edit()
                                            .putString("blob", Base64.encodeToString(blob, Base64.NO_WRAP)).apply()
                                    }
                                }
                            }
                            // Any driver state other than "offline" records wants_online as true.
                            val wantsOnline = MainActivity.parseDriverState(call) != "offline"
                            activity.applicationContext.getSharedPreferences("waygo_session_native", Context.MODE_PRIVATE)
                                .edit().putBoolean("wants_online", wantsOnline).apply()
                            // BootReceiver.refresh runs after wants_online has been written.
                            BootReceiver.refresh(activity)
                            // When the service is not running, the call ends here with success and
                            // no service is started. The start intent below is only sent to an
                            // already running service.
                            if (!BackgroundNotificationService.running) {
                                activity.pendingResumeIntent = null
                                result.success(null)
                            } else if (!LocationDisclosure.isAccepted(activity)) {
                                activity.pendingResumeIntent = null
                                activity.applicationContext.getSharedPreferences("waygo_session_native", Context.MODE_PRIVATE)
                                    .edit().putBoolean("wants_online", false).apply()
                                result.error("NO_LOCATION_DISCLOSURE", "location disclosure not accepted", null)
                            } else if (!hasLocationPermission(activity)) {
                                // Unlike the disclosure case, wants_online and pendingResumeIntent
                                // keep their current values here.
                                result.error("NO_LOCATION_PERMISSION", "location not granted yet", null)
                            } else {
                                val startIntent =
                                    Intent(activity, BackgroundNotificationService::class.java)
                                        .putExtra("token", token)
                                        .putExtra("base_url", baseUrl)
                                // The resume intent is saved before the start attempt and stays
                                // saved even if the start throws.
                                activity.pendingResumeIntent = startIntent
                                try {
                                    if (Build.VERSION.SDK_INT >= 26) {
                                        // API 26 and above need a foreground-service start. Older
                                        // versions use startService.
                                        AppNotifications.startForegroundService(activity, startIntent)
                                    } else {
                                        activity.startService(startIntent)
                                    }
                                } catch (e: Exception) {
                                    // The error message carries only the exception's simple class
                                    // name, and the early return stops success from being sent as
                                    // well.
                                    result.error("FGS_START_FAILED", e.javaClass.simpleName, null)
                                    return
                                }
                                result.success(null)
                            }
                        }
                    }
                    // Explicit coarse presence (offline | online | onTrip).
                    "setPresence" -> {
                        // Updates the presence state and wants_online the same way "start" does,
                        // but does not touch the session or start the service.
                        BackgroundNotificationService.parseDriverState(MainActivity.parseDriverState(call))
                        MainActivity.applyTestLocation(call)
                        val wantsOnline = MainActivity.parseDriverState(call) != "offline"
                        activity.applicationContext.getSharedPreferences("waygo_session_native", Context.MODE_PRIVATE)
                            .edit().putBoolean("wants_online", wantsOnline).apply()
                        // The resume intent is dropped only while the service is not running.
                        if (!BackgroundNotificationService.running) {
                            activity.pendingResumeIntent = null
                        }
                        result.success(null)
                    }
                    "relayState" -> {
                        // Checked once per process: whether the last start followed a force
                        // stop (API 35+ only). A force stop clears the online intent.
                        val freshProcess = !MainActivity.forceStopChecked
                        // The flag is set before the check, so only the first relayState in a
                        // process can report forceStopped.
                        MainActivity.forceStopChecked = true
                        val forceStopped = freshProcess && Build.VERSION.SDK_INT >= 35 &&
                            runCatching {
                                val am = activity.getSystemService(ActivityManager::class.java)
                                // From API 35, this reads the most recent process start record and
                                // asks whether it followed a force stop. Any exception counts as
                                // not force-stopped.
                                val last = am?.getHistoricalProcessStartReasons(1)?.firstOrNull()
                                last != null && last.wasForceStopped()
                            }.getOrDefault(false)
                        // A force stop turns the stored online intent off, so "online" below is
                        // also false.
                        if (forceStopped) {
                            activity.applicationContext.getSharedPreferences("waygo_session_native", Context.MODE_PRIVATE)
                                .edit().putBoolean("wants_online", false).apply()
                        }
                        // Online only when the stored intent is online and a session is available.
                        val online = activity.applicationContext.getSharedPreferences("waygo_session_native", Context.MODE_PRIVATE)
                            .getBoolean("wants_online", false) &&
                            SessionStore.fallback.load(activity) != null
                        // With the online intent false or no loadable stored session, "online" is
                        // false. For example, wants_online true with a cleared session still
                        // reports offline.
                        result.success(
                            mapOf(
                                "online" to online,
                                "forceStopped" to forceStopped,
                                "relayRunning" to BackgroundNotificationService.isRunning,
                            )
                        )
                    }
                    "stop" -> {
                        // Teardown order: the state is set to offline, the resume intent and relay
                        // fields are cleared, the stored session is wiped, and then the service is
                        // stopped.
                        BackgroundNotificationService.parseDriverState("offline")
                        activity.pendingResumeIntent = null
                        PlatformHelper.relayActive = false
                        PlatformHelper.relayConfig = null
                        SessionStore.fallback.clear(activity)
                        activity.stopService(
                            Intent(activity, BackgroundNotificationService::class.java)
                        )
                        result.success(null)
                    }
                    else -> result.notImplemented()
                }
            }
            7 -> {
                // A new helper is built on the application context for each call on this channel.
                val helper = TripNotificationHelper(
                    activity.applicationContext,
                )
                when (call.method) {
                    "sync" -> {
                        // The whole argument map is the snapshot. tripId may be of any type, since
                        // it is stringified and trimmed, and a missing or blank value fails with
                        // BAD_ARGUMENTS.
                        val tripSnapshot = call.arguments as? Map<*, *>
                        val tripId = (tripSnapshot?.get("tripId"))?.toString()
                            ?.trim()
                            ?.takeIf { it.isNotEmpty() }
                        if (tripSnapshot != null && tripId != null) {
                            if (!activity.hasNotificationPermission()) {
                                // Without notification permission the snapshot is parked and
                                // the permission is requested once.
                                activity.pendingTripSnapshot = tripSnapshot
                                if (!activity.hasNotificationPermission() &&
                                    !activity.awaitingNotificationPermission &&
                                    !activity.askedNotificationPermission
                                ) {
                                    // Both flags are set before the request, and
                                    // asked_notifications is persisted, so later syncs do not
                                    // raise the dialog again. 9031 is this path's request code.
                                    activity.awaitingNotificationPermission = true
                                    activity.askedNotificationPermission = true
                                    activity.getSharedPreferences("waygo_reception_native", Context.MODE_PRIVATE)
                                        .edit().putBoolean("asked_notifications", true).apply()
                                    activity.requestPermissions(
                                        arrayOf(android.Manifest.permission.POST_NOTIFICATIONS),
                                        9031,
                                    )
                                }
                                // The call succeeds even though nothing is shown yet.
                                result.success(null)
                            } else {
                                // With permission granted, any parked snapshot is discarded in
                                // favour of showing this one directly.
                                activity.pendingTripSnapshot = null
                                helper.showTripNotification(tripSnapshot)
                                result.success(null)
                            }
                        } else {
                            result.error("BAD_ARGUMENTS", "trip snapshot with tripId required", null)
                        }
                    }
                    "end" -> {
                        val tripId = call.argument<String>("tripId")?.trim()?.takeIf { it.isNotEmpty() }
                        // Drop a parked trip snapshot for this trip (or any, without a trip id).
                        val parkedTripId = activity.pendingTripSnapshot?.get("tripId")?.toString()
                            ?.trim()
                            ?.takeIf { it.isNotEmpty() }
                        // For example, ending trip "A" while trip "B" is parked keeps B's
                        // snapshot, while an end call with no tripId drops whatever is parked.
                        if (tripId == null || parkedTripId == tripId) {
                            activity.pendingTripSnapshot = null
                        }
                        // dismissTrip receives null when no tripId was given.
                        helper.dismissTrip(tripId)
                        result.success(null)
                    }
                    else -> result.notImplemented()
                }
            }
            else -> {
                if (call.method == "info") {
                    // The probe answers the result from its own thread.
                    try {
                        // reportGpuInfo answers the result on the "waygo-gpu-probe" thread. If the
                        // thread cannot be started, the caller gets null.
                        Thread({ activity.reportGpuInfo(result) }, "waygo-gpu-probe").start()
                    } catch (_: Throwable) {
                        result.success(null)
                    }
                } else {
                    result.notImplemented()
                }
            }
        }
    }
}
