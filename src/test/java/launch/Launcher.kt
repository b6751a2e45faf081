package launch

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import com.brirato.tuktuk_driver.BackgroundNotificationService
import com.brirato.tuktuk_driver.MainActivity
import com.mapbox.maps.mapbox_maps.MapboxMapFactory
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.time.Duration
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import stub.backend.BackendServer
import stub.keystore.AndroidKeyStoreProvider

/**
 * Starts the app as Android does (MainActivity from the launcher entry) and plays the Dart side from
 * a calls file, one `channel method {json arguments}` a line; `host ...` lines act as Android or the
 * user, `backend ...` lines put state into the backend stand-in. Prints every answer, every event
 * sent to Dart and the notifications posted. Run: see README.md.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Maps "id" or "id tag" to the text last printed for it, so only changes are printed.
     */
    private val notifications = LinkedHashMap<String, String>()
    /**
     * Null while no service instance is running.
     */
    private var service: ServiceController<BackgroundNotificationService>? = null
    /**
     * Incremented for each start command, giving every start a new id.
     */
    private var startId = 0

    @Test
    fun run() {
        AndroidKeyStoreProvider.install()
        Device.installSettingsApp(app)
        // The port comes from -Dbackend.port and defaults to 8787; a non-numeric value throws
        // here.
        val backend = BackendServer.start(System.getProperty("backend.port", "8787").toInt())
        println("backend stand-in on ${backend.baseUrl()}")
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // With -Dlink the launch becomes ACTION_VIEW on that URI, still carrying the launcher
        // category.
        System.getProperty("link")?.let { launch.setAction(Intent.ACTION_VIEW).data = Uri.parse(it) }
        val controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        val activity = controller.get()
        val messenger = activity.flutterEngine!!.dartExecutor.binaryMessenger
        println("started: ${activity.javaClass.simpleName}, channels ${messenger.methodHandlers.keys.sorted()}")
        // Listeners are attached before any line runs, so events caused by the first line are
        // printed.
        for (channel in messenger.streamHandlers.keys) messenger.listen(channel, null, printingSink(channel))
        try {
            // Without -Dcalls the run stops at once with an IllegalStateException.
            for (raw in File(System.getProperty("calls") ?: error("-Dcalls=<file> is required")).readLines()) {
                val line = raw.trim()
                // Blank lines and lines starting with # are skipped.
                if (line.isEmpty() || line.startsWith("#")) continue
                // With limit 3 the JSON keeps its spaces: "nav start {"a": 1}" splits into "nav",
                // "start" and "{"a": 1}"; a one-word line throws when parts[1] is read.
                val parts = line.split(Regex("\\s+"), limit = 3)
                val rest = parts.getOrNull(2)
                println("> $line")
                when (parts[0]) {
                    "backend" -> backendLine(backend, parts[1], rest)
                    "host" -> hostLine(controller, activity, parts[1], rest)
                    else -> {
                        // With no third part the call gets null arguments; otherwise the JSON
                        // becomes nested Maps and Lists.
                        val args = rest?.let { toKotlin(JSONObject(it)) }
                        messenger.invokeMethod(parts[0], parts[1], args, printingResult("${parts[0]} ${parts[1]}"))
                    }
                }
                settle(300)
            }
        } finally {
            service?.destroy()
            backend.stop()
        }
    }

    private fun backendLine(backend: BackendServer, what: String, json: String?) {
        // Unknown words are ignored. For "token" the text is wrapped in brackets so a JSON string
        // literal parses, so "abc" in quotes yields abc; "online" is true only for the text true
        // in any case, and false when nothing follows.
        when (what) {
            "token" -> backend.addToken(JSONArray("[$json]").getString(0))
            "offers" -> backend.setOffers(json)
            "notifications" -> backend.setNotifications(json)
            "trips" -> backend.setTrips(json)
            "online" -> backend.setOnline(json.toBoolean())
            "show" -> println("backend: online=${backend.isOnline()} locations=${backend.locationPosts()} offerEvents=${backend.offerEvents()}")
        }
    }

    private fun hostLine(
        controller: org.robolectric.android.controller.ActivityController<MainActivity>,
        activity: MainActivity,
        what: String,
        rest: String?,
    ) {
        // Empty when nothing follows, so commands that read words[0] throw on such a line.
        val words = rest?.split(Regex("\\s+")).orEmpty()
        when (what) {
            // The user answers the last permission dialog.
            "grant", "deny" -> Device.answerPermissionDialog(activity, what == "grant")
            "revoke" -> shadowOf(app).denyPermissions(*words.toTypedArray())
            "background" -> controller.pause().stop()
            "foreground" -> controller.restart().resume()
            "open" -> controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(words[0])))
            // The driver taps a notification (by id or tag); what it opens reaches the activity.
            "tap" -> {
                // The first active notification whose tag or numeric id equals the word is used;
                // if none matches, a message is printed and the line ends.
                val sbn = app.getSystemService(NotificationManager::class.java).activeNotifications
                    .firstOrNull { it.tag == words[0] || it.id.toString() == words[0] } ?: return println("host: no notification ${words[0]}")
                sbn.notification.contentIntent.send()
                // Sending the PendingIntent records the activity start, which is delivered to the
                // running activity as a new intent.
                shadowOf(app).nextStartedActivity?.let { controller.newIntent(it) }
            }
            "location" -> {
                val fix = Location("gps").apply {
                    latitude = words[0].toDouble()
                    longitude = words[1].toDouble()
                    // A device's GPS always reports its accuracy; an optional third word sets it.
                    accuracy = words.getOrNull(2)?.toFloat() ?: 5f
                    time = System.currentTimeMillis()
                }
                shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
            }
            // Flutter's map factory adopts the parked map view into the screen.
            "map" -> activity.setContentView(MapboxMapFactory.create(activity))
            "boot" -> app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
            "wait" -> settle(words[0].toLong())
        }
    }

    /** Runs the main looper for [millis], starting and stopping services as Android would. */
    private fun settle(millis: Long) {
        // The loop body runs at least once, even for 0 ms.
        val end = System.currentTimeMillis() + millis
        do {
            // The main looper's clock keeps pace with the wall clock, so delayed work comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            services()
            showNotifications()
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    private fun services() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            // Starts of other services are dropped.
            if (intent.component?.className != BackgroundNotificationService::class.java.name) continue
            // One controller is created on the first start and reused, so later starts only
            // deliver another start command.
            val running = service ?: Robolectric.buildService(BackgroundNotificationService::class.java, intent).create().also { service = it }
            running.withIntent(intent).startCommand(0, ++startId)
            println("host: service started")
        }
        // Android ignores a stop for a service that isn't running, so each pass takes every queued stop.
        var stopped = false
        // Drains every queued stop request.
        while (shadowOf(app).nextStoppedService != null) stopped = true
        val running = service ?: return
        // Any stop request or a stopSelf by the service destroys it and clears the controller, so
        // the next start creates a fresh one.
        if (stopped || shadowOf(running.get()).isStoppedBySelf) {
            running.destroy()
            service = null
            println("host: service stopped")
        }
    }

    private fun showNotifications() {
        val manager = app.getSystemService(NotificationManager::class.java)
        val now = LinkedHashMap<String, String>()
        for (sbn in manager.activeNotifications) {
            val extras = sbn.notification.extras
            // For example, id 3 with tag trip gives the key "3 trip"; without a tag it is just
            // "3".
            now["${sbn.id}${sbn.tag?.let { " $it" } ?: ""}"] =
                "[${sbn.notification.channelId}] ${extras.getCharSequence(Notification.EXTRA_TITLE)} | ${extras.getCharSequence(Notification.EXTRA_TEXT)}"
        }
        // Only new or changed entries are printed, then vanished ones as removed, and the snapshot
        // is replaced by the current one.
        for ((key, text) in now) if (notifications[key] != text) println("notification $key: $text")
        for (key in notifications.keys - now.keys) println("notification $key: removed")
        notifications.clear()
        notifications.putAll(now)
    }

    private fun printingResult(call: String) = object : MethodChannel.Result {
        // Byte array results are printed only as their size.
        override fun success(result: Any?) = println("$call -> ${if (result is ByteArray) "<${result.size} bytes of PNG>" else result}")
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
            println("$call -> error $errorCode: $errorMessage")
        override fun notImplemented() = println("$call -> not implemented")
    }

    private fun printingSink(channel: String) = object : EventChannel.EventSink {
        override fun success(event: Any?) = println("event $channel: $event")
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
            println("event $channel: error $errorCode $errorMessage")
        override fun endOfStream() = println("event $channel: end")
    }

    /**
     * Converts recursively: objects become Maps keyed in iteration order, arrays become Lists,
     * JSONObject.NULL becomes null, and other values pass through unchanged.
     */
    private fun toKotlin(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { toKotlin(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { toKotlin(value.get(it)) }
        JSONObject.NULL -> null
        else -> value
    }
}
