/*
 * Runs BackgroundNotificationService under Robolectric against a local BackendServer that accepts
 * the token "tok", and checks the notifications it posts, the calls it makes to the backend and
 * the session it keeps. start() marks the driver online, starts the service and waits until its
 * first offer and notification polls finish, so data present then becomes the baseline. Each test
 * then changes the backend's offers, notifications, trips or online flag, or the granted
 * permissions, and runs single BackgroundWorker passes by number.
 */
package app.bridge

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.brirato.tuktuk_driver.BackgroundNotificationService
import com.brirato.tuktuk_driver.MainActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import stub.backend.BackendServer
import stub.keystore.AndroidKeyStoreProvider

/** The online service against the backend stand-in, started as channel 6 "start" starts it. */
@RunWith(RobolectricTestRunner::class)
class ServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendServer
    /**
     * Stays null until start() builds the service, so tearDown destroys only a service that
     * exists.
     */
    private var controller: ServiceController<BackgroundNotificationService>? = null
    private val service get() = controller!!.get()
    private val manager get() = app.getSystemService(NotificationManager::class.java)

    @Before
    fun setUp() {
        AndroidKeyStoreProvider.install()
        // Started on port 0; every URL the tests hand out comes from baseUrl().
        backend = BackendServer.start(0)
        backend.addToken("tok")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        File(app.noBackupFilesDir, "location_disclosure_v1").writeText("1")
        // The stored session points at this backend with the token it accepts.
        SessionStore.current = Session("tok", backend.baseUrl())
        // The workers stay quiet while the app is in front.
        MainActivity.visible = false
    }

    @After
    fun tearDown() {
        controller?.destroy()
        backend.stop()
    }

    /** Starts the service online, then waits out its first pass (the polls' baseline). */
    private fun start(token: String = "tok") {
        BackgroundNotificationService.parseDriverState("online")
        val intent = Intent(app, BackgroundNotificationService::class.java)
            .putExtra("token", token).putExtra("base_url", backend.baseUrl())
        controller = Robolectric.buildService(BackgroundNotificationService::class.java, intent).create().startCommand(0, 1)
        // Also stops waiting once the service is no longer running, so a start that ends early
        // does not hold the test for the full timeout.
        waitFor { !service.let { it.running.get() } || (service.firstOfferPollDone && service.firstNotifPollDone) }
    }

    private fun waitFor(condition: () -> Boolean) {
        // Polls for at most 5 seconds and never fails by itself; the caller's assertions report a
        // timeout.
        val end = System.currentTimeMillis() + 5_000
        while (!condition() && System.currentTimeMillis() < end) {
            // Each round runs the work posted to the main looper, then sleeps 10 ms so other
            // threads get time.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Keys each active notification by its tag, or by its id as text when it has no tag, so the
     * foreground notification appears as 1201.
     */
    private fun tags() = manager.activeNotifications.map { it.tag ?: it.id.toString() }.toSet()

    @Test
    fun offersAndFeedAfterTheirBaseline() {
        backend.setOffers("""[{"id": "t-1", "offerId": "o-1"}]""")
        backend.setNotifications("""[{"id": "n-1", "type": "message.new", "body": "old"}]""")
        start()
        assertEquals(1201, shadowOf(service).lastForegroundNotificationId)
        assertEquals("waygo_driver_status", shadowOf(service).lastForegroundNotification.channelId)
        // Offers and items present at the start are the baseline: nothing is announced.
        assertEquals(setOf("1201"), tags())

        backend.setOffers("""[{"id": "t-1", "offerId": "o-1"}, {"id": "t-2", "driverNetFare": 5000}]""")
        backend.setNotifications("""[{"id": "n-1", "body": "old"}, {"id": "n-2", "type": "message.new", "body": "hi"},
            {"id": "n-3", "body": "read", "readAt": "2026-01-01T00:00:00Z"}]""")
        BackgroundWorker(service, 2)()
        BackgroundWorker(service, 1)()
        val shown = manager.activeNotifications.associateBy { it.tag ?: it.id.toString() }
        // Derived from the item id: "n-2".hashCode() is 107155, masking the sign bit keeps it, mod
        // 100000 gives 7155 and adding 3000 gives tag 10155.
        val messageTag = ((("n-2".hashCode() and 0x7fffffff) % 100000) + 3000).toString()
        // No notification is expected for n-1, which was already in the baseline, or for n-3,
        // which has readAt set.
        assertEquals(setOf("1201", "offer:trip-t-2", messageTag), shown.keys)
        val message = shown.getValue(messageTag).notification
        assertEquals("رسالة جديدة", message.extras.getString("android.title"))
        // The worker sets the small icon by its resource number.
        assertNotNull(message.smallIcon.loadDrawable(service))
        // The test waits for the offer event instead of expecting it as soon as the pass returns.
        waitFor { backend.offerEvents().isNotEmpty() }
        assertTrue(backend.offerEvents().single().contains("\"received\""))

        // Dropped by the server: the offer's notification goes.
        backend.setOffers("[]")
        BackgroundWorker(service, 2)()
        assertFalse("offer:trip-t-2" in tags())
    }

    @Test
    fun activeTripIsDroppedWhenTheServerListsNone() {
        start()
        TripNotificationHelper(app).showTripNotification(mapOf("tripId" to "trip-1"))
        // trip-1 is listed only as completed, which the test expects to count as no active trip.
        backend.setTrips("""[{"id": "trip-1", "status": "completed"}]""")
        BackgroundWorker(service, 0)()
        assertNull(TripNotificationHelper(app).getActiveTripId())
        assertFalse("1301" in tags())
    }

    @Test
    fun locationIsPushedAndPresenceRestored() {
        start()
        val fix = Location("gps").apply { latitude = 30.5; longitude = 47.8; time = System.currentTimeMillis() }
        // The location goes through Robolectric's LocationManager shadow before worker pass 3
        // runs.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        BackgroundWorker(service, 3)()
        assertTrue(backend.locationPosts().last().contains("30.5"))
        // The server had the driver offline, so presence was restored.
        assertTrue(backend.isOnline())
    }

    @Test
    fun goesOfflineWhenNotificationsAreTakenAway() {
        start()
        // The backend starts online so the test can see the service switch it off.
        backend.setOnline(true)
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        BackgroundWorker(service, 3)()
        waitFor { !backend.isOnline() }
        assertFalse(backend.isOnline())
        assertEquals("offline", BackgroundNotificationService.status)
        assertTrue("1202" in tags())
        // getBoolean defaults to true, so a missing wants_online key would also fail this check.
        assertFalse(app.getSharedPreferences("waygo_session_native", Context.MODE_PRIVATE).getBoolean("wants_online", true))
    }

    @Test
    fun rejectedTokenEndsTheSession() {
        start(token = "unknown")
        waitFor { shadowOf(service).isStoppedBySelf }
        assertTrue(shadowOf(service).isStoppedBySelf)
        // Expects no saved session to remain once the service has stopped itself.
        assertNull(SessionStore.load(app))
    }
}
