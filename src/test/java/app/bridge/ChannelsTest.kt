/*
 * Robolectric tests that launch MainActivity and then invoke each platform channel through the
 * Flutter engine's binary messenger, as Dart would. They check the answers and the Android side
 * effects: posted notifications, started and stopped services, stored preferences and opened
 * activities. Every test starts from a freshly set-up activity with the session cleared and
 * presence put back to offline, because statics outlive a test. The call helper pumps the main
 * looper until one answer arrives, so handlers that answer later on the main thread are still
 * seen.
 */
package app.bridge

import android.Manifest
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import com.brirato.tuktuk_driver.BackgroundNotificationService
import com.brirato.tuktuk_driver.BootReceiver
import com.brirato.tuktuk_driver.MainActivity
import io.flutter.plugin.common.MethodChannel
import launch.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import stub.backend.BackendServer
import stub.keystore.AndroidKeyStoreProvider

/** The platform channels, each driven as Dart drives it, through MainActivity's registration. */
@RunWith(RobolectricTestRunner::class)
class ChannelsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    /**
     * Read fresh on every access, so each assertion sees the notifications posted up to that
     * point.
     */
    private val notifications get() = app.getSystemService(NotificationManager::class.java).activeNotifications
    /**
     * The relay tests read the blob and wants_online keys of this preferences file.
     */
    private val prefs get() = app.getSharedPreferences("waygo_session_native", Context.MODE_PRIVATE)

    @Before
    fun launch() {
        AndroidKeyStoreProvider.install()
        Device.installSettingsApp(app)
        // The app's own statics outlive a test in Robolectric's sandbox.
        SessionStore.current = null
        BackgroundNotificationService.parseDriverState("offline")
        // setup() drives the activity through create, start and resume, so configureFlutterEngine
        // has registered every channel before a test runs.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /** Dart's invokeMethod; an error answers "error CODE", a missing method "notImplemented". */
    private fun call(channel: Int, method: String, args: Map<String, Any?>? = null): Any? {
        // Every Result callback appends here, so a handler that answers twice leaves two entries
        // and the helper returns unanswered.
        val answers = ArrayList<Any?>()
        activity.flutterEngine!!.dartExecutor.binaryMessenger.invokeMethod(
            MainActivity.CHANNELS[channel], method, args,
            object : MethodChannel.Result {
                override fun success(result: Any?) { answers.add(result) }
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answers.add("error $errorCode") }
                override fun notImplemented() { answers.add("notImplemented") }
            },
        )
        // The loop idles the main looper for at most five seconds until an answer lands, because
        // some handlers answer on the main thread after the invoke returns (the gpu probe answers
        // through runOnUiThread).
        val end = System.currentTimeMillis() + 5_000
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // Exactly one answer counts; no answer within the wait, or more than one, both give the
        // string unanswered.
        return if (answers.size == 1) answers[0] else "unanswered"
    }

    private fun grant(vararg permissions: String) = shadowOf(app).grantPermissions(*permissions)

    private fun answerDialog(granted: Boolean) = Device.answerPermissionDialog(activity, granted)

    /**
     * Answers the device status map; the location dialog and an online start both need this step
     * first.
     */
    private fun acceptDisclosure() = call(5, "acceptLocationDisclosure")

    @Test
    fun startRegistersItsChannels() {
        val messenger = activity.flutterEngine!!.dartExecutor.binaryMessenger
        // The method handlers are the nine CHANNELS plus navigation, ten names in all, and the
        // navigation events channel is the only stream handler.
        assertEquals(MainActivity.CHANNELS.toSet() + MainActivity.NAVIGATION_CHANNEL, messenger.methodHandlers.keys)
        assertEquals(setOf(MainActivity.NAVIGATION_CHANNEL + "/events"), messenger.streamHandlers.keys)
        // Ids 0 and 8 are the two ends of the range, so an unknown method answers notImplemented
        // on the first and the last channel.
        assertEquals("notImplemented", call(0, "nothing"))
        assertEquals("notImplemented", call(8, "nothing"))
    }

    @Test
    fun downloadsOnlyOnValidatedUnmeteredInternet() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // The capabilities object is bound once; the not-metered capability added later on the
        // same shadow takes effect without binding it again.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // Internet and validated alone answer false; only after not-metered is added does the same
        // call answer true.
        assertEquals(false, call(0, "canDownloadAutomatically"))
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        assertEquals(true, call(0, "canDownloadAutomatically"))
    }

    @Test
    fun inviteLinkIsHandedOutOnceAndShareNeedsText() {
        // onNewIntent passes the intent to readIntent, which keeps the code query parameter and
        // the source for pendingCode.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("waygo://invite?code=AB12&source=sms")))
        assertEquals(mapOf("code" to "AB12", "source" to "sms"), call(1, "pendingCode"))
        assertNull(call(1, "pendingCode"))
        // Whitespace-only text is refused without starting any activity, while non-blank text
        // opens a chooser.
        assertEquals(false, call(1, "share", mapOf("text" to "  ")))
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(true, call(1, "share", mapOf("text" to "join")))
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun androidId() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        assertEquals("a1b2c3", call(2, "androidId"))
    }

    @Test
    fun showPostsOnlyWithPermissionAndBody() {
        // Without POST_NOTIFICATIONS the call still answers null but posts nothing.
        assertNull(call(3, "show", mapOf("body" to "hello")))
        assertEquals(0, notifications.size)
        grant(Manifest.permission.POST_NOTIFICATIONS)
        // Blank title and blank body together post nothing, even with the permission granted.
        call(3, "show", mapOf("title" to " ", "body" to "  "))
        assertEquals(0, notifications.size)
        call(3, "show", mapOf("body" to "hello"))
        val posted = notifications.single().notification
        // A show without a title is posted on waygo_important_v2 with the title WayGo.
        assertEquals("waygo_important_v2", posted.channelId)
        assertEquals("WayGo", posted.extras.getString("android.title"))
    }

    @Test
    fun offersChannel() {
        grant(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION)
        @Suppress("UNCHECKED_CAST")
        val reliability = call(4, "reliability") as Map<String, Any?>
        assertEquals(true, reliability["notificationsEnabled"])
        assertEquals(true, reliability["locationGranted"])
        // The importance reads -1 while the offer channel does not exist yet.
        assertEquals(-1, reliability["offerChannelImportance"])
        // The channel settings page makes the offer channel first.
        for (opener in listOf("openFullScreenSettings", "openOfferChannelSettings", "openAppSettings",
            "openNotificationSettings", "openBatterySettings")) {
            // The opener name is the assertion message, so a failure names the opener that did not
            // start an activity.
            assertEquals(opener, true, call(4, opener))
        }
        // 4 is NotificationManager.IMPORTANCE_HIGH.
        assertEquals(4, (call(4, "reliability") as Map<*, *>)["offerChannelImportance"])

        call(4, "testOffer", mapOf("delaySec" to 0))
        // The extra idle lets work queued on the main looper after the answer run before the tag
        // offer:test is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("offer:test", notifications.single().tag)
        // Cancelling offerId test removes the notification tagged offer:test.
        call(4, "cancelOffer", mapOf("offerId" to "test"))
        assertEquals(0, notifications.size)
        // An offer Dart has seen is not announced again by the notifier.
        call(4, "seenOffer", mapOf("offerId" to "o-5", "tripId" to "t-5"))
        // The notifier is given the same offer and trip ids that seenOffer marked.
        OfferNotifier.show(app, Offer("o-5", "t-5", ServerClock.getServerTime() + 60_000), "poll")
        assertEquals(0, notifications.size)

        // readIntent stores the EXTRA_OFFER map in offerPayload and turns on the lock-screen
        // flags.
        controller.newIntent(Intent(app, MainActivity::class.java).putExtra(OfferNotifier.EXTRA_OFFER, hashMapOf("offerId" to "o-6")))
        assertEquals(mapOf("offerId" to "o-6"), call(4, "pendingAction"))
        // pendingAction hands the payload out once, then answers null.
        assertNull(call(4, "pendingAction"))
        // The string yes is not taken as accepted, so dismissOfferScreen takes its refused path
        // and moves the task to the back.
        call(4, "offerDone", mapOf("accepted" to "yes"))
        assertTrue(shadowOf(activity).isTaskMovedToBack)
    }

    @Test
    fun signedOutClearsSessionAndBootReceiver() {
        // wants_online and a session are set first so that signedOut has both to clear; afterwards
        // the BootReceiver component is also disabled.
        prefs.edit().putBoolean("wants_online", true).apply()
        SessionStore.current = Session("t", "http://h")
        call(4, "signedOut")
        assertNull(SessionStore.load(app))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            app.packageManager.getComponentEnabledSetting(ComponentName(app, BootReceiver::class.java)))
    }

    @Test
    fun permissionsChannel() {
        // No location dialog before the disclosure is accepted: the status answers at once.
        assertEquals(false, (call(5, "request", mapOf("kind" to "location")) as Map<*, *>)["locationGranted"])
        // A null lastRequestedPermission shows that no dialog was started.
        assertNull(shadowOf(activity).lastRequestedPermission)
        assertEquals(true, (acceptDisclosure() as Map<*, *>)["locationDisclosureAccepted"])
        // The answer waits for the driver.
        var answer: Any? = null
        // Invoked directly rather than through call, which would spin for five seconds waiting for
        // an answer that only comes after the dialog.
        activity.flutterEngine!!.dartExecutor.binaryMessenger.invokeMethod(MainActivity.CHANNELS[5], "request",
            mapOf("kind" to "location"), object : MethodChannel.Result {
                override fun success(result: Any?) { answer = result }
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
                override fun notImplemented() {}
            })
        // Still null: the answer is held in pendingPermissionResult until
        // onRequestPermissionsResult arrives with code 9041.
        assertNull(answer)
        // A second request while one is open answers the status without a second dialog.
        assertEquals(false, (call(5, "request", mapOf("kind" to "location")) as Map<*, *>)["locationGranted"])
        // Answering the dialog runs onRequestPermissionsResult, which answers the held request
        // with collectDeviceStatus.
        answerDialog(granted = true)
        assertEquals(true, (answer as Map<*, *>)["locationGranted"])
        // askedLocation comes from the asked_location preference, which the request has now set.
        assertEquals(true, (call(5, "status") as Map<*, *>)["askedLocation"])
        // The first battery candidate resolves, so its action is the answer.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, call(5, "open", mapOf("kind" to "battery")))
    }

    @Test
    fun relayStartStoresTheSessionAndStartsTheService() {
        // A start without baseUrl is refused with BAD_ARGUMENTS.
        assertEquals("error BAD_ARGUMENTS", call(6, "start", mapOf("token" to "t")))
        // Offline: the session and presence are stored, no service is started.
        assertNull(call(6, "start", mapOf("token" to " tok ", "baseUrl" to "http://h/api//")))
        assertNull(shadowOf(app).nextStartedService)
        val blob = prefs.getString("blob", null)!!
        // The Base64 blob, read as ISO-8859-1 text, must not contain the token in plain form.
        assertFalse(String(android.util.Base64.decode(blob, 0), Charsets.ISO_8859_1).contains("tok"))
        // Clearing the cached session makes load read it back from the stored preferences.
        SessionStore.current = null
        assertEquals(Session("tok", "http://h/api"), SessionStore.load(app))
        // A call without a state counts as offline, so wants_online is stored false.
        assertFalse(prefs.getBoolean("wants_online", true))

        val online = mapOf("token" to "tok", "baseUrl" to "http://h/api", "state" to "online")
        // Going online needs the disclosure and then a location permission; each missing step has
        // its own error code, and wants_online stays false.
        assertEquals("error NO_LOCATION_DISCLOSURE", call(6, "start", online))
        assertFalse(prefs.getBoolean("wants_online", true))
        acceptDisclosure()
        assertEquals("error NO_LOCATION_PERMISSION", call(6, "start", online))
        grant(Manifest.permission.ACCESS_FINE_LOCATION)
        assertNull(call(6, "start", online))
        val started = shadowOf(app).nextStartedService
        assertEquals(BackgroundNotificationService::class.java.name, started.component!!.className)
        // The started service intent carries the token as an extra.
        assertEquals("tok", started.getStringExtra("token"))
        assertTrue(prefs.getBoolean("wants_online", false))
        assertEquals(mapOf("online" to true, "forceStopped" to false, "relayRunning" to false), call(6, "relayState"))

        // onTrip is stored as on_trip, the same mapping parseDriverState uses.
        call(6, "setPresence", mapOf("state" to "onTrip"))
        assertEquals("on_trip", BackgroundNotificationService.status)
        // stop puts the status back to offline and stops the service.
        call(6, "stop")
        assertEquals("offline", BackgroundNotificationService.status)
        assertEquals(false, (call(6, "relayState") as Map<*, *>)["online"])
        assertNotEquals(null, shadowOf(app).nextStoppedService)
    }

    @Test
    fun goingOfflineTellsTheBackendAndStopsTheService() {
        // Port 0 asks for any free port; baseUrl gives the address that was bound.
        val backend = BackendServer.start(0)
        try {
            backend.addToken("tok")
            grant(Manifest.permission.ACCESS_FINE_LOCATION)
            acceptDisclosure()
            assertNull(call(6, "start", mapOf("token" to "tok", "baseUrl" to backend.baseUrl(), "state" to "online")))
            // The service is built from the intent MainActivity started, so it gets the same token
            // and backend URL.
            val controller = Robolectric.buildService(BackgroundNotificationService::class.java, shadowOf(app).nextStartedService)
            val service = controller.create().startCommand(0, 1).get()
            backend.setOnline(true)
            call(6, "setPresence", mapOf("state" to "offline"))
            // The offline request and the service stopping itself may finish later, so the loop
            // idles the looper for up to five seconds.
            val end = System.currentTimeMillis() + 5_000
            while (!shadowOf(service).isStoppedBySelf && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            assertFalse(backend.isOnline())
            assertTrue(shadowOf(service).isStoppedBySelf)
            // destroy and backend.stop keep the service and the port from carrying over into later
            // tests.
            controller.destroy()
        } finally {
            backend.stop()
        }
    }

    @Test
    fun tripNotificationIsParkedUntilNotificationsAreGranted() {
        // A sync without tripId is refused.
        assertEquals("error BAD_ARGUMENTS", call(7, "sync", mapOf("title" to "x")))
        // Without notification permission the snapshot is parked and a permission request with
        // code 9031 is started.
        assertNull(call(7, "sync", mapOf("tripId" to 42, "title" to "on the way")))
        assertEquals(0, notifications.size)
        assertEquals(9031, shadowOf(activity).lastRequestedPermission.requestCode)
        // Granting runs onRequestPermissionsResult, which shows the parked snapshot once the
        // permission is held.
        answerDialog(granted = true)
        val shown = notifications.single()
        assertEquals("tuktuk_driver_live_trip", shown.notification.channelId)
        // Ending another trip leaves it; ending this one drops it.
        call(7, "end", mapOf("tripId" to "7"))
        assertEquals(1, notifications.size)
        call(7, "end", mapOf("tripId" to "42"))
        assertEquals(0, notifications.size)
    }

    /**
     * The probe answers through runOnUiThread, and the looper loop in call waits for that answer.
     */
    @Test
    fun gpuInfoGivesTheGlStrings() {
        // Robolectric's GL gives null strings; a host without GL gives an empty map.
        assertEquals(setOf("renderer", "vendor", "version"), (call(8, "info") as Map<*, *>).keys)
    }
}
