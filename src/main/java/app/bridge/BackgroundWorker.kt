/*
 * Runs one background job each time it is invoked, and the constructor's mode picks which one.
 * Mode 0 drops the local trip when the server lists no active trip for this driver. Mode 1 turns
 * new unread server notifications into system notifications. Mode 2 polls trip offers, showing new
 * ones and cancelling stale ones. Any other mode posts the device location and asks the server to
 * restore online presence when it reports the driver offline. Every branch reads and writes shared
 * state on the service instance and its companion, and hands follow-up work to the main handler as
 * ServiceTaskRunner tasks.
 */
package app.bridge

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.SystemClock
import app.navigation.LocationFix
import app.platform.LastLocationHolder
import app.platform.PlatformHelper
import app.util.hasLocationPermission
import com.brirato.tuktuk_driver.BackgroundNotificationService
import com.brirato.tuktuk_driver.MainActivity
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements () -> Unit, so a caller runs a job by invoking the instance. The mode is fixed for
 * the instance's lifetime and chooses the branch in invoke.
 */
class BackgroundWorker(
    private val service: BackgroundNotificationService,
    private val mode: Int,
) : () -> Unit {
    /**
     * The location branch makes blocking HttpURLConnection calls, and Android forbids network I/O
     * on the main thread, so invoke must run on a background thread.
     */
    override fun invoke() {
        val svc = service
        when (mode) {
            0 -> {
                // Active-trip reconcile: drops the local trip once the server no longer lists it as active.
                if (MainActivity.isActivityVisible) return
                // A session recovered after a swipe-away while the status is still on_trip is
                // reconciled even when no active trip id is stored locally.
                val swipedAwayMidTrip = svc.rescueRequested && BackgroundNotificationService.status == "on_trip"
                if (TripNotificationHelper(svc).getActiveTripId() == null && !swipedAwayMidTrip) return
                val now = System.currentTimeMillis()
                // Throttles the check to once per 60 s. For example, with a last run at 1,000,000
                // and now at 1,045,000, the gap is 45,000 < 60,000 and the check is skipped. The
                // timestamp is written before the request, so a request that fails still uses up
                // the window.
                if (now - svc.lastReconcileTime < 60000L) return
                svc.lastReconcileTime = now
                val response = svc.getJson(svc.baseUrl + "/driver/trips/me") ?: return
                // The body must be a JSON array; any other body throws JSONException out of
                // invoke.
                val arr = JSONArray(response)
                val activeStatuses = setOf("accepted", "driver_arrived", "in_progress")
                // A trip counts as active only if its status exactly matches one of the three
                // values. A missing status reads as an empty string and never matches.
                val hasActive = (0 until arr.length()).any { i ->
                    arr.optJSONObject(i)?.optString("status") in activeStatuses
                }
                if (!hasActive) {
                    TripNotificationHelper(svc).dismissTrip(null)
                    // Only a swipe-recovered session is put back online here.
                    if (swipedAwayMidTrip) {
                        // Status and online are set before the task is posted, so the task sees
                        // the restored online state when it runs.
                        BackgroundNotificationService.status = "online"
                        BackgroundNotificationService.online = true
                        BackgroundNotificationService.mainHandler.post(ServiceTaskRunner(svc, 3))
                    }
                }
            }
            1 -> {
                // Notification feed
                val response = svc.getJson(svc.baseUrl + "/me/notifications?limit=30") ?: return
                // The response must be an object holding an items array; if items is missing, the
                // cycle ends without changes.
                val arr = JSONObject(response).optJSONArray("items") ?: return
                // Holds the ids on this page; the first poll uses them as its baseline, and the
                // over-500 prune uses them to rebuild the seen set.
                val currentIds = mutableSetOf<String>()
                for (i in 0 until arr.length()) {
                    val item = arr.optJSONObject(i)
                    val id = item?.optString("id").orEmpty()
                    if (id.isNotBlank()) currentIds.add(id)
                }

                // تخزين الإشعارات القديمة في المرة الأولى فقط لتجنب العاصفة
                if (!svc.firstNotifPollDone) {
                    // On the first poll every current id is marked seen and nothing is alerted, so
                    // only items that appear on later polls can raise a notification.
                    svc.seenNotifIds.addAll(currentIds)
                    svc.firstNotifPollDone = true
                    return
                }

                // فحص الإشعارات لإرسالها للمستخدم
                for (i in arr.length() - 1 downTo 0) {
                    // Walks the array from its last element to its first, so notifications post in
                    // the reverse of the server's order.
                    val item = arr.optJSONObject(i) ?: continue
                    val id = item.optString("id")
                    // Set.add returns false for an id already seen, which skips it. The id is
                    // recorded before the read and visibility checks, so a read item, or one
                    // arriving while the app is visible, is never alerted later either.
                    if (id.isBlank() || !svc.seenNotifIds.add(id)) continue

                    // Do not alert for notifications that are already read.
                    if (!item.isNull("readAt") && item.optString("readAt").isNotBlank()) continue

                    if (!MainActivity.isActivityVisible) {  // حماية للمستخدم النشط
                        val type = item.optString("type")
                        // A type starting with "message." gets the message title; every other type
                        // gets the generic alert title.
                        val title = if (type.startsWith("message.")) "رسالة جديدة" else "تنبيه للكابتن"
                        val body = item.optString("body").ifBlank { "لديك تنبيه جديد" }
                        val intent = Intent(svc, MainActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        // Using the id's hash as the request code keeps a separate PendingIntent
                        // per notification. FLAG_UPDATE_CURRENT refreshes a matching one, and
                        // FLAG_IMMUTABLE is required from API 31.
                        val contentIntent = PendingIntent.getActivity(
                            svc, id.hashCode(), intent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                        )
                        val notification = NotificationFactory.builder(svc)
                            .setSmallIcon(2131165328)
                            .setContentTitle(title)
                            .setContentText(body)
                            .setStyle(Notification.BigTextStyle().bigText(body))
                            .setContentIntent(contentIntent)
                            .setAutoCancel(true)
                            .setCategory(Notification.CATEGORY_MESSAGE)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setVisibility(Notification.VISIBILITY_PRIVATE)
                            .build()
                        // Stable per-notification id derived from the server id
                        val notifyId = (id.hashCode() and 0x7fffffff) % 100000 + 3000
                        // The mask clears the sign bit before the id is mapped into 3000..102999.
                        // For example, a hashCode of -5 gives 2147483643, then % 100000 = 83643,
                        // then + 3000 = 86643. Reposting the same server id replaces the earlier
                        // notification instead of adding another.
                        svc.getSystemService(NotificationManager::class.java).notify(notifyId, notification)
                    }
                }

                // تنظيف الذاكرة عند الوصول لـ 500 إعلان لتجنب تسرب الذاكرة
                if (svc.seenNotifIds.size > 500) {
                    // Once the set passes 500 entries, it is reset to the ids on the current page.
                    // Items still on the page stay seen; older ids are forgotten.
                    svc.seenNotifIds.clear()
                    svc.seenNotifIds.addAll(currentIds)
                }
            }
            2 -> {
                // Offer poll
                val response = svc.getJson(svc.baseUrl + "/driver/trips/offers") ?: return
                // The body must be a JSON array; any other body throws JSONException out of
                // invoke.
                val arr = JSONArray(response)

                val offers = mutableListOf<Offer>()
                for (i in 0 until arr.length()) {
                    val item = arr.optJSONObject(i) ?: continue
                    val tripId = item.optString("id")
                    if (tripId.isBlank()) continue
                    // An item without an offerId gets one built from its trip id, so trip 42
                    // becomes "trip-42".
                    val offerId = item.optString("offerId").ifBlank { "trip-$tripId" }
                    // The expiry is taken from offerExpiresAt, then currentOfferExpiresAt. If
                    // neither parses, it is 20,000 ms after ServerClock.getServerTime().
                    val expiresAt = OfferNotifier.parseIsoMillis(item.optString("offerExpiresAt").ifBlank { null })
                        ?: OfferNotifier.parseIsoMillis(item.optString("currentOfferExpiresAt").ifBlank { null })
                        ?: (ServerClock.getServerTime() + 20000)
                    // optDouble followed by toLong truncates, so a fare of 12.9 becomes 12. The
                    // "null" check is needed because org.json's optString returns the text "null"
                    // for a JSON null. isNull is true for both a missing and a null pickupEtaSec.
                    offers.add(Offer(
                        offerId = offerId,
                        tripId = tripId,
                        expiresAtMs = expiresAt,
                        driverNetFare = if (item.has("driverNetFare"))
                            item.optDouble("driverNetFare").toLong() else null,
                        distanceMeters = if (item.has("distanceMeters"))
                            item.optDouble("distanceMeters").toLong() else null,
                        originName = item.optString("originName").takeIf { it.isNotBlank() && it != "null" },
                        pickupEtaSec = if (item.isNull("pickupEtaSec")) null
                            else item.optInt("pickupEtaSec"),
                        orderType = item.optString("orderType"),
                    ))
                }

                // These ids drive both the cancel pass and the new-offer check below.
                val currentOfferIds = offers.map { it.offerId }.toSet()

                // Cancel still-visible local offer notifications the server no longer reports.
                val systemNotificationManager = svc.getSystemService(NotificationManager::class.java)
                // getSystemService can return null; when it does, the cancel pass is skipped and
                // offers are still processed.
                if (systemNotificationManager != null) {
                    val nowCancelMs = System.currentTimeMillis()
                    // Any failure reading the active notifications is swallowed, and this poll
                    // then cancels nothing.
                    val activeSbns = try {
                        systemNotificationManager.activeNotifications
                    } catch (e: Throwable) { null }
                    if (activeSbns != null) {
                        for (sbn in activeSbns) {
                            val tag = sbn.tag
                            // Offer notifications are recognised by notification id 4100 together
                            // with a tag of the form "offer:<offerId>". The "test" token is never
                            // cancelled.
                            if (tag != null && sbn.id == 4100 && tag.startsWith("offer:")) {
                                val token = tag.removePrefix("offer:")
                                if (token != "test" && token !in currentOfferIds) {
                                    // Debounce: a just-posted notification is left alone for 5s.
                                    if (nowCancelMs - sbn.postTime >= 5000L) {
                                        // For example, a notification posted at 10,000 and checked
                                        // at 13,000 is 3,000 ms old and stays until a later poll.
                                        // At 15,000 or later it is dismissed.
                                        OfferNotifier.dismiss(svc, token)
                                    }
                                }
                            }
                        }
                    }
                }

                // Offers present at the first poll are marked handled and remembered, so none of
                // them is shown as new.
                if (!svc.firstOfferPollDone) {
                    // Baseline: offers present when monitoring started are not announced as new.
                    for (offer in offers) {
                        OfferNotifier.markHandled(svc, offer)
                    }
                    svc.knownOfferIds.addAll(currentOfferIds)
                    svc.firstOfferPollDone = true
                } else {
                    for (offer in offers) {
                        // add is true only the first time an offer id is seen, so each offer is
                        // logged and shown at most once while its id stays in the set.
                        if (svc.knownOfferIds.add(offer.offerId)) {
                            EventLogger.logEvent(svc, offer.offerId, "received", "poll")
                            if (MainActivity.isActivityVisible) {
                                // The visible app shows the card itself.
                                OfferNotifier.markHandled(svc, offer)
                            } else {
                                OfferNotifier.show(svc, offer, source = "poll")
                            }
                        }
                    }
                    // When the set passes 500 entries, it is rebuilt from the current offers.
                    // Offers still listed keep their seen state.
                    if (svc.knownOfferIds.size > 500) {
                        svc.knownOfferIds.clear()
                        svc.knownOfferIds.addAll(currentOfferIds)
                    }
                }
            }
            else -> { // background location push
                // When the driver is offline, location updates are stopped and nothing is sent.
                if (!BackgroundNotificationService.online) {
                    svc.stopLocationUpdates()
                    return
                }
                // While the activity is visible, no background push is made.
                if (MainActivity.isActivityVisible) return

                // Pushing requires a stored session and usable notifications: on API 33+
                // POST_NOTIFICATIONS must be granted, and the app must not have notifications
                // disabled. If the enabled check throws, it counts as enabled.
                val notificationsAvailable = LastLocationHolder.hasSession(svc) && (
                    if (Build.VERSION.SDK_INT >= 33 &&
                        svc.checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) !=
                        PackageManager.PERMISSION_GRANTED
                    ) {
                        false
                    } else {
                        runCatching {
                            svc.getSystemService(NotificationManager::class.java)
                                ?.areNotificationsEnabled() != false
                        }.getOrDefault(true)
                    }
                )
                // When notifications are unavailable, no location is sent. If the status is
                // online, task 4 is posted to the main handler first.
                if (!notificationsAvailable) {
                    if (BackgroundNotificationService.status == "online") {
                        BackgroundNotificationService.mainHandler.post(ServiceTaskRunner(svc, 4))
                    }
                    return
                }

                // A stored native fix is used only while it is young and its wall clock agrees with ours.
                val native: LocationFix? = if (PlatformHelper.isWebViewLocationReporting) {
                    null
                } else {
                    val nowEpochMs = System.currentTimeMillis()
                    val nowElapsedRealtimeMs = SystemClock.elapsedRealtime()
                    // For example, a fix received 3,000 ms ago by elapsed realtime passes the
                    // first test. A fix sampled 2,000 ms ahead of the wall clock passes the
                    // second, but one 3,000 ms ahead fails it and the fix is dropped.
                    val stored = LastLocationHolder.lastFix
                    if (stored != null &&
                        nowElapsedRealtimeMs - stored.receivedAtElapsedMs in 0L..5000L &&
                        nowEpochMs - stored.sampledAtMs in -2000L..10000L
                    ) stored else null
                }
                val location: Location = when {
                    // The WebView is authoritative while it reports, even if it has no fix yet.
                    PlatformHelper.isWebViewLocationReporting ->
                        PlatformHelper.lastLocation ?: return
                    // Bearing and speed are copied only when the fix has them, so hasBearing stays
                    // false without one and no heading is sent.
                    native != null -> Location("waygo-navigation").apply {
                        latitude = native.latitude
                        longitude = native.longitude
                        time = native.sampledAtMs
                        native.bearing?.let { bearing = it.toFloat() }
                        native.speed?.let { speed = it.toFloat() }
                    }
                    else -> {
                        // Without location permission, the cycle ends before any provider is
                        // queried.
                        if (!hasLocationPermission(svc)) return
                        svc.startLocationUpdates()
                        // Pick the newest of the service's own fix and every provider's last known one.
                        val lm = svc.getSystemService(LocationManager::class.java)
                        var best: Location? = svc.lastLocation
                        for (provider in BackgroundNotificationService.providers) {
                            // A provider that throws SecurityException or IllegalArgumentException
                            // is skipped.
                            val candidate = try {
                                lm?.getLastKnownLocation(provider)
                            } catch (e: SecurityException) {
                                null
                            } catch (e: IllegalArgumentException) {
                                null
                            }
                            // A candidate replaces the current best only if its timestamp is
                            // strictly newer, so on a tie the earlier choice is kept.
                            if (candidate != null && (best == null || candidate.time > best.time)) {
                                best = candidate
                            }
                        }
                        // Fixes older than 15 minutes are not sent.
                        val usable = best ?: return
                        if (System.currentTimeMillis() - usable.time > 900000L) return
                        usable
                    }
                }
                // sampleAgeMs is 0 for WebView fixes. Otherwise it is the fix's age clamped to
                // 0..900000, so a fix 1,000 ms old sends 1000 and a timestamp in the future sends
                // 0.
                val body = JSONObject().put("lat", location.latitude).put("lng", location.longitude)
                    .put("sampleAgeMs",
                        if (PlatformHelper.isWebViewLocationReporting) 0L
                        else (System.currentTimeMillis() - location.time).coerceIn(0L, 900000L))
                // Only a stored native fix adds the matched, offRoad, bearing and speedMps fields.
                native?.let {
                    body.put("matched", true).put("offRoad", it.offRoad)
                    it.bearing?.let { bearing -> body.put("bearing", bearing.toDouble()) }
                    it.speed?.let { speed -> body.put("speedMps", speed.toDouble()) }
                }
                // Normalises the bearing into 0..360. For example, -90 gives (-90 + 360) % 360 =
                // 270, and 450 gives (90 + 360) % 360 = 90.
                if (location.hasBearing()) body.put("heading", ((location.bearing % 360f) + 360f) % 360f)
                val path = "/realtime/location"
                val response = run {
                    val url = svc.baseUrl + path
                    val payload = body.toString()
                    // Each step waits at most 7 s to connect and 7 s to read.
                    val c = (URL(url).openConnection() as HttpURLConnection)
                    c.requestMethod = "POST"
                    c.connectTimeout = 7000
                    c.readTimeout = 7000
                    c.doOutput = true
                    c.setRequestProperty("Content-Type", "application/json")
                    c.setRequestProperty("Accept", "application/json")
                    c.setRequestProperty("Authorization", "Bearer " + svc.authToken)
                    try {
                        c.outputStream.use { it.write(payload.toByteArray(Charsets.UTF_8)) }
                        val code = c.responseCode
                        // Every status code is passed to handleHttpStatus, including success
                        // codes.
                        svc.handleHttpStatus(code)
                        // A non-2xx code, or a body that is not a JSON object, yields null and
                        // ends the cycle.
                        if (code !in 200..299) null
                        else runCatching {
                            c.inputStream.bufferedReader().use { it.readText() }.let(::JSONObject)
                        }.getOrNull()
                    } catch (e: Exception) {
                        null
                    } finally {
                        // The connection is disconnected on every path, including after
                        // exceptions.
                        c.disconnect()
                    }
                } ?: return
                // Omitted `online` simply does not verify this poll.
                if (response.optBoolean("online", false)) {
                    // A confirmed online reply records the time of this successful location push.
                    svc.lastLocationTime = System.currentTimeMillis()
                    return
                }
                // A reply without online, or with a null value, is not treated as offline.
                if (!response.has("online") || response.isNull("online")) return
                // The server reports this driver offline while the service believes it is online:
                // restore presence with the fix just sent, at most once every 30s.
                if (BackgroundNotificationService.status != "online") return
                // The heal is throttled to once per 30 s, and the timestamp is set before the
                // request, so a failed heal also waits 30 s. For example, with a last heal at
                // 100,000, a call at 120,000 is skipped.
                val now = System.currentTimeMillis()
                if (now - svc.lastOnlineHealTime < 30000L) return
                svc.lastOnlineHealTime = now
                val onlineBody = JSONObject()
                    .put("lat", location.latitude).put("lng", location.longitude).toString()
                // Presence is restored with the same coordinates that were just pushed.
                val onlinePath = "/realtime/online"
                val onlineUrl = svc.baseUrl + onlinePath
                val onlineConn = (URL(onlineUrl).openConnection() as HttpURLConnection)
                onlineConn.requestMethod = "POST"
                onlineConn.connectTimeout = 7000
                onlineConn.readTimeout = 7000
                onlineConn.doOutput = true
                onlineConn.setRequestProperty("Content-Type", "application/json")
                onlineConn.setRequestProperty("Accept", "application/json")
                onlineConn.setRequestProperty("Authorization", "Bearer " + svc.authToken)
                try {
                    onlineConn.outputStream.use { it.write(onlineBody.toByteArray(Charsets.UTF_8)) }
                    val code = onlineConn.responseCode
                    // A 2xx reply records the time and posts task 5. A 401 goes through
                    // handleHttpStatus, and a 403 posts task 6. Any other code leaves everything
                    // unchanged.
                    if (code in 200..299) {
                        svc.lastLocationTime = System.currentTimeMillis()
                        BackgroundNotificationService.mainHandler.post(ServiceTaskRunner(svc, 5))
                    } else if (code == 401) {
                        svc.handleHttpStatus(code)
                    } else if (code == 403) {
                        BackgroundNotificationService.mainHandler.post(ServiceTaskRunner(svc, 6))
                    }
                } catch (e: Exception) {
                    // a failed presence restore is retried on a later cycle
                } finally {
                    // The connection is disconnected whether the request succeeds, fails or
                    // throws.
                    onlineConn.disconnect()
                }
            }
        }
    }
}
