/*
 * Runs a foreground location service that keeps a driver session polling the server.
 * onStartCommand takes a token and base URL from intent extras, or from the stored session when
 * the persisted wants_online flag is set. It checks location permission and disclosure, then
 * promotes itself to foreground under notification 1201 and starts two polling loops and two
 * ServiceTaskRunner tasks on two small thread pools. The companion object holds process-wide
 * status and the live instance, so parseDriverState can act on a running service from outside. The
 * loops end once running is cleared by goOffline, by onDestroy, or by handleHttpStatus after a
 * 401/403 from getJson or postEmpty.
 */
package com.brirato.tuktuk_driver

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import app.bridge.AppNotifications
import app.bridge.LocationUpdateListener
import app.bridge.OfferNotifier
import app.bridge.ServerClock
import app.bridge.ServiceTaskRunner
import app.bridge.SessionStore
import app.util.LocationDisclosure
import app.util.hasLocationPermission
import app.platform.LastLocationHolder
import app.platform.ReconnectNotifier
import java.io.BufferedReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Must be started with startForeground within the platform's limit, which onStartCommand does
 * before launching any loop.
 */
class BackgroundNotificationService : Service() {
  companion object {
    /**
     * Only "offline" is treated specially; any other string counts as online.
     */
    @Volatile var status = "offline"
    @Volatile var online = false
    /**
     * True only after startForeground succeeded; updateNotification posts nothing while it is
     * false.
     */
    @Volatile private var foreground = false
    /**
     * Set in onCreate and cleared in onDestroy only when it still points at the dying service, so
     * a newer instance is not wiped.
     */
    @Volatile private var instance: BackgroundNotificationService? = null

    // Providers tried in order when registering for location updates.
    val providers: List<String> =
      buildList {
        add("gps")
        add("network")
        add("passive")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
          add("fused")
        }
      }

    val mainHandler = Handler(Looper.getMainLooper())

    // Whether the driver's presence asks for the service: any state but offline.
    val running: Boolean get() = online

    // Whether a service instance is running its loops.
    val isRunning: Boolean get() = instance?.running?.get() == true

    /**
     * Any value but "offline" sets online, so "busy" or "online" both mean online.
     */
    fun parseDriverState(state: String) {
      status = state
      online = state != "offline"
      // A running service reports offline and then stops; task 7 posts over the network, so it
      // runs off the main thread.
      val service = instance
      if (!online && service != null && service.running.get()) Thread(ServiceTaskRunner(service, 7)).start()
    }
  }

  @Volatile internal var authToken = ""
  @Volatile internal var baseUrl = ""
  /**
   * Atomic so compareAndSet lets only one start command launch the loops and only one 401/403
   * perform the shutdown.
   */
  internal val running = AtomicBoolean(false)
  @Volatile internal var locationRecent = false

  /**
   * Feeds the status text of the foreground notification.
   */
  @Volatile internal var taskRemoved = false

  // Set by a restart without extras, which recovers a session the system had stopped.
  @Volatile internal var rescueRequested = false

  /**
   * Kept for stopSelf(startId), which stops only if no later start command arrived.
   */
  private var startId = 0

  /**
   * Concurrent set because both loops call runRecoverable from different threads.
   */
  private val failingTasks = ConcurrentHashMap.newKeySet<String>()

  internal val seenNotifIds = LinkedHashSet<String>()
  internal val knownOfferIds = LinkedHashSet<String>()
  internal var firstNotifPollDone = false
  internal var firstOfferPollDone = false
  internal var lastReconcileTime = 0L
  internal var lastOnlineHealTime = 0L

  /**
   * Catches every Throwable so one failing step never kills its loop. For example, three
   * fetchState failures give one warning, and the next success logs one "recovered".
   */
  internal fun runRecoverable(name: String, block: () -> Unit) {
    if (!running.get()) return
    try {
      block()
      if (failingTasks.remove(name)) Log.i("WayGoDriverBg", "$name recovered")
    } catch (error: Throwable) {
      // Log only the first failure of each task until it recovers.
      if (failingTasks.add(name)) {
        Log.w("WayGoDriverBg", "$name failed: ${error.javaClass.simpleName}: ${error.message}")
      }
    }
  }

  /**
   * Each pool runs one loop and one ServiceTaskRunner, so two threads each are enough for both to
   * run side by side.
   */
  private val networkExecutor = Executors.newFixedThreadPool(2)
  private val workerExecutor = Executors.newFixedThreadPool(2)
  @Volatile internal var lastLocation: Location? = null
  /**
   * Starts at 0, so isLocationRecent reports false until a fix is recorded.
   */
  @Volatile internal var lastLocationTime = 0L

  /**
   * Becomes true only when at least one provider accepted the registration.
   */
  @Volatile private var listening = false
  private val locationListener = LocationUpdateListener(this)

  /**
   * Channels are created before instance is published, so notifications posted later find their
   * channel on API 26+.
   */
  override fun onCreate() {
    super.onCreate()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val manager = getSystemService(NotificationManager::class.java)
      val statusChannel =
        NotificationChannel(
            AppNotifications.statusChannelId,
            "حالة سائق كابتن ويكو",
            NotificationManager.IMPORTANCE_LOW,
          )
          .apply {
            description = "إشعار ثابت يوضح أن السائق متصل ومستعد لطلبات الرحلات"
            setSound(null, null)
            enableVibration(false)
            setShowBadge(false)
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
          }
      manager.createNotificationChannel(statusChannel)
      OfferNotifier.ensureChannel(this)
      try {
        // Removing the old channel may throw; a failure is ignored so the alert channel below is
        // still created.
        manager.deleteNotificationChannel(AppNotifications.backgroundChannelId)
      } catch (_: Throwable) {}
      val alerts =
        NotificationChannel(
            AppNotifications.alertsChannelId,
            "تنبيهات سائق كابتن ويكو",
            NotificationManager.IMPORTANCE_HIGH,
          )
          .apply {
            description = "تصل هنا إشعارات الطلبات (طلب جديد) وإلغاء الطلب"
            enableVibration(true)
          }
      manager.createNotificationChannel(alerts)
    }
    instance = this
  }

  /**
   * Steps run in a fixed order: resolve credentials, check permission and disclosure, go
   * foreground, then start tracking and loops.
   */
  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    this.startId = startId
    val extraToken = intent?.getStringExtra("token")?.trim() ?: ""
    val extraBase = intent?.getStringExtra("base_url")?.trim()?.trimEnd('/') ?: ""
    // Both values must be non-blank; one missing value sends the start down the stored-session
    // path.
    val extraPresent = extraToken.isNotBlank() && extraBase.isNotBlank()

    var token = extraToken
    var url = extraBase
    if (!extraPresent) {
      // Without extras, resume the stored session only while the driver still wants to be online.
      val stored = SessionStore.load(this)
      val wantsOnline =
        applicationContext.getSharedPreferences("waygo_session_native", MODE_PRIVATE)
          .getBoolean("wants_online", false)
      // Returning START_NOT_STICKY keeps the system from restarting a service that has nothing to
      // resume.
      if (stored == null || !wantsOnline) {
        stopSelf()
        return Service.START_NOT_STICKY
      }
      token = stored.token
      url = stored.baseUrl
      // Marks this start as a recovery of a session the system had stopped.
      rescueRequested = true
      // Restore the in-memory status from the persisted wish to be online.
      if (status == "offline") {
        status = "online"
        online = true
      }
    }

    // Set before the checks below because reportOffline reads these fields.
    authToken = token
    baseUrl = url

    if (!hasLocationPermission(this)) {
      Log.w("WayGoDriverBg", "not started: location permission missing")
      foreground = false
      running.set(false)
      // On the recovery path the wish to be online is cleared and the server told, since no screen
      // is there to explain the stop. With extras, the service is only stopped.
      if (!extraPresent) {
        applicationContext.getSharedPreferences("waygo_session_native", MODE_PRIVATE)
          .edit()
          .putBoolean("wants_online", false)
          .apply()
        Thread { reportOffline() }.start()
        ReconnectNotifier.show(this)
      }
      stopSelf()
      return Service.START_NOT_STICKY
    }
    if (!LocationDisclosure.isAccepted(this)) {
      Log.w("WayGoDriverBg", "not started: location disclosure not accepted")
      foreground = false
      running.set(false)
      if (!extraPresent) {
        applicationContext.getSharedPreferences("waygo_session_native", MODE_PRIVATE)
          .edit()
          .putBoolean("wants_online", false)
          .apply()
        Thread { reportOffline() }.start()
        ReconnectNotifier.show(this)
      }
      stopSelf()
      return Service.START_NOT_STICKY
    }
    // A restart without extras may happen while the app UI is not visible.
    taskRemoved = false
    // On recovery the notification text reflects whether the UI is currently visible.
    if (!extraPresent) taskRemoved = !MainActivity.visible

    LastLocationHolder.prepareTracking(this)

    // Drop any stale reconnect notification.
    ReconnectNotifier.clear(this)

    try {
      val notification = buildNotification()
      // API 29+ needs the location type declared to keep receiving location in the foreground.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        startForeground(1201, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
      } else {
        startForeground(1201, notification)
      }
      foreground = true
    } catch (error: Throwable) {
      Log.w("WayGoDriverBg", "startForeground refused: ${error.javaClass.simpleName}: ${error.message}")
      foreground = false
      running.set(false)
      if (!extraPresent) ReconnectNotifier.show(this)
      stopSelf()
      return Service.START_NOT_STICKY
    }

    // An explicit start while the driver is offline goes foreground and then tears down at once,
    // removing notification 1201.
    if (extraPresent && status == "offline") {
      if (!foreground) {
        return Service.START_NOT_STICKY
      }
      running.set(false)
      stopLocationUpdates()
      foreground = false
      stopForeground(STOP_FOREGROUND_REMOVE)
      stopSelf(this.startId)
      return Service.START_NOT_STICKY
    }

    // When not online here, workerLoop starts tracking later once online turns true.
    if (online) {
      startLocationUpdates()
    }

    // Repeated start commands reach this line, but only the first launches loops and tasks.
    if (running.compareAndSet(false, true)) {
      networkExecutor.execute(Runnable { networkLoop() })
      workerExecutor.execute(Runnable { workerLoop() })
      networkExecutor.execute(ServiceTaskRunner(this, 0))
      workerExecutor.execute(ServiceTaskRunner(this, 1))
    }
    // START_STICKY lets the system restart with a null intent, which takes the stored-session path
    // above.
    return Service.START_STICKY
  }

  /**
   * Returns early when already offline with no loops, so repeated calls do nothing.
   */
  fun goOffline() {
    if (status == "offline" && !running.get()) return
    // Only an actual online-to-offline change is reported to the server.
    val wasOffline = status == "offline"
    status = "offline"
    online = false
    applicationContext.getSharedPreferences("waygo_session_native", MODE_PRIVATE)
      .edit()
      .putBoolean("wants_online", false)
      .apply()
    running.set(false)
    stopLocationUpdates()
    val notification =
      Notification.Builder(this, AppNotifications.statusChannelId)
        .setSmallIcon(R.drawable.notification_icon)
        .setContentTitle("كابتن وي كو")
        .setContentText(LastLocationHolder.statusText("offline", true, false))
        .setContentIntent(
          PendingIntent.getActivity(
            this,
            0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
          ),
        )
        .setAutoCancel(true)
        .setOngoing(false)
        .setVisibility(Notification.VISIBILITY_PUBLIC)
        .setCategory(Notification.CATEGORY_STATUS)
        .build()
    // Posted under 1202 so removing the foreground notification 1201 below does not remove it.
    runCatching { getSystemService(NotificationManager::class.java).notify(1202, notification) }
    foreground = false
    stopForeground(STOP_FOREGROUND_REMOVE)
    if (!wasOffline && authToken.isNotBlank() && baseUrl.isNotBlank()) {
      // stopSelf waits for the POST so the service lives until the report finishes.
      Thread {
        reportOffline()
        stopSelf()
      }.start()
      return
    }
    stopSelf()
  }

  /**
   * The body from getJson is discarded; each poll serves handleHttpStatus and the server clock
   * sync.
   */
  private fun networkLoop() {
    while (running.get()) {
      runRecoverable("fetchState") { getJson("$baseUrl/api/driver/state") }
      // Interrupted sleep means shutdownNow ran, so the loop ends without another request.
      if (!sleepQuietly(5_000)) return
    }
  }

  private fun workerLoop() {
    while (running.get()) {
      // Retries registration every 10 s, which recovers tracking after permission or a provider
      // was unavailable.
      runRecoverable("checkTracking") { if (online && !listening) startLocationUpdates() }
      runRecoverable("updateNotification") { updateNotification() }
      if (!sleepQuietly(10_000)) return
    }
  }

  // Returns false when the executor was shut down during the wait.
  private fun sleepQuietly(millis: Long): Boolean =
    try {
      Thread.sleep(millis)
      true
    } catch (_: InterruptedException) {
      false
    }

  // Tells the server the driver went offline; failures are ignored.
  private fun reportOffline() {
    runCatching { postEmpty("$baseUrl/api/driver/offline") }
  }

  internal fun startLocationUpdates() {
    if (listening) return
    // Registers nothing unless the disclosure is accepted and LastLocationHolder allows a request.
    if (!LocationDisclosure.isAccepted(this) || !LastLocationHolder.canRequestLocation(this)) return
    val locationManager = getSystemService(LOCATION_SERVICE) as? LocationManager ?: return
    var registered = false
    // Every enabled provider in the list is registered, not just the first that succeeds.
    for (provider in providers) {
      try {
        if (locationManager.isProviderEnabled(provider)) {
          // Updates come at most every 10 s or after 10 m of movement, delivered on the main
          // looper.
          locationManager.requestLocationUpdates(provider, 10_000, 10f, locationListener, Looper.getMainLooper())
          registered = true
        }
      } catch (error: SecurityException) {
        // Location can be disabled or permission revoked between checks.
      } catch (error: IllegalArgumentException) {
      }
    }
    listening = registered
  }

  /** 401/403 means the stored token is dead. */
  internal fun handleHttpStatus(code: Int) {
    // Any other code, including 5xx, leaves the service running.
    if (code != 401 && code != 403) return
    // compareAndSet ensures simultaneous rejections from both loops clear the session only once.
    if (running.compareAndSet(true, false)) {
      Log.w("WayGoDriverBg", "stopping: session rejected with HTTP $code")
      foreground = false

      SessionStore.clear(this)
      stopSelf()
    }
  }

  internal fun stopLocationUpdates() {
    if (!listening) return
    listening = false
    try {
      (getSystemService(LOCATION_SERVICE) as? LocationManager)?.removeUpdates(locationListener)
    } catch (_: Exception) {
    }
  }

  /**
   * Refreshes the text so the notification shows the app's task was removed.
   */
  override fun onTaskRemoved(rootIntent: Intent?) {
    taskRemoved = true
    updateNotification()
    super.onTaskRemoved(rootIntent)
  }

  /**
   * Clearing running and calling shutdownNow interrupts the loops' sleeps, so both loops exit.
   */
  override fun onDestroy() {
    foreground = false
    if (instance === this) instance = null
    running.set(false)
    stopLocationUpdates()

    networkExecutor.shutdownNow()
    workerExecutor.shutdownNow()
    super.onDestroy()
  }

  override fun onBind(intent: Intent?): IBinder? = null

  /**
   * Text depends on status, taskRemoved and location recency; the same id 1201 is reused for
   * updates.
   */
  private fun buildNotification(): Notification {
    return Notification.Builder(this, AppNotifications.statusChannelId)
      .setSmallIcon(R.drawable.notification_icon)
      .setContentTitle("كابتن وي كو")
      .setContentText(LastLocationHolder.statusText(status, taskRemoved, isLocationRecent()))
      .setContentIntent(
        PendingIntent.getActivity(
          this,
          0,
          Intent(this, MainActivity::class.java),
          PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        ),
      )
      .setOngoing(true)
      .setOnlyAlertOnce(true)
      .setShowWhen(false)
      .setCategory(Notification.CATEGORY_SERVICE)
      .setVisibility(Notification.VISIBILITY_PUBLIC)
      .apply {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
          // On API 31+ the notification shows immediately instead of being deferred.
          setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE)
        }
      }
      .build()
  }

  /**
   * A fix 60 s old counts as recent, one 95 s old does not.
   */
  internal fun isLocationRecent(): Boolean = System.currentTimeMillis() - lastLocationTime < 90_000L

  internal fun updateNotification() {
    if (!foreground) return
    locationRecent = isLocationRecent()
    runCatching { getSystemService(NotificationManager::class.java).notify(1201, buildNotification()) }
  }

  /** GETs [url] with the session token; returns the body on 2xx, else null. */
  fun getJson(url: String): String? {
    val connection = URL(url).openConnection() as HttpURLConnection
    connection.requestMethod = "GET"
    connection.connectTimeout = 7_000
    connection.readTimeout = 7_000
    connection.setRequestProperty("Accept", "application/json")
    connection.setRequestProperty("Authorization", "Bearer $authToken")
    try {
      val code = connection.responseCode
      // Called before the 2xx check, so a 401 stops the service even though null is returned.
      handleHttpStatus(code)
      if (code !in 200..299) return null
      // Only successful responses update the server clock from the Date header.
      ServerClock.syncServerTime(connection.date)
      return connection.inputStream.bufferedReader(Charsets.UTF_8).use(BufferedReader::readText)
    } finally {
      connection.disconnect()
    }
  }

  /** POSTs an empty JSON object to [url]; exceptions are swallowed. */
  fun postEmpty(url: String) {
    val connection = URL(url).openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    connection.connectTimeout = 7_000
    connection.readTimeout = 7_000
    connection.doOutput = true
    connection.setRequestProperty("Content-Type", "application/json")
    connection.setRequestProperty("Accept", "application/json")
    connection.setRequestProperty("Authorization", "Bearer $authToken")
    try {
      // Writing the body first; reading responseCode afterwards sends the request and waits for
      // the reply.
      connection.outputStream.use { it.write("{}".toByteArray(Charsets.UTF_8)) }
      handleHttpStatus(connection.responseCode)
    } catch (_: Exception) {
    } finally {
      connection.disconnect()
    }
  }
}
