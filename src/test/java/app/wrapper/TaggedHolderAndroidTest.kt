/*
 * Runs the TaggedHolder kinds that need Android under Robolectric. Each test wraps one framework
 * or menu object in a holder, calls the holder, and checks that the wrapped object received the
 * call. The objects are a content-info builder, a profile-install receiver, a navigation viewport
 * data source, a menu session host, a menu presenter and an action menu view. Heard records menu
 * callbacks as ordered pairs, so a test can compare both the sequence and the menus involved.
 * Hover timing is driven by idling the shadow main looper.
 */
package app.wrapper

import android.content.BroadcastReceiver
import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.ContentInfo
import androidx.appcompat.widget.ActionMenuView
import androidx.profileinstaller.ProfileInstallReceiver
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapInitOptions
import com.mapbox.maps.MapView
import com.mapbox.navigation.ui.maps.camera.data.MapboxNavigationViewportDataSource
import menu.OfferItem
import menu.OfferNotifications
import menu.OfferSessionHost
import menu.RouteLineCallback
import menu.RouteLineController
import menu.SessionStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowLog
import widget.OfferPresenter
import widget.StateChangeListener
import widget.ToolbarHost
import widget.ToolbarMenuBridge
import java.io.IOException
import java.time.Duration

/** The kinds that need Android. A callback reads only the holder's value, so those holders use kind 0. */
@RunWith(RobolectricTestRunner::class)
class TaggedHolderAndroidTest {
    /**
     * Robolectric's application, used as the context for the map view and the action menu view.
     */
    private val context = RuntimeEnvironment.getApplication()

    /** Hears a menu's closes and submenu openings, in order. */
    private class Heard : RouteLineCallback {
        // Each entry pairs the event name with the menu it was given, so one list shows both order
        // and target.
        val events = ArrayList<Pair<String, OfferNotifications?>>()
        override fun onClose(notification: OfferNotifications?, loading: Boolean) {
            events += "close" to notification
        }

        // Answers true for every submenu it is asked to open.
        override fun onOpenSubmenu(notification: OfferNotifications?): Boolean {
            events += "open" to notification
            return true
        }
    }

    @Test
    fun contentInfoBuildsAndReadsBack() {
        val clip = ClipData.newPlainText("label", "text")
        // The clip and its source are fixed at construction. Flags, extras and the link are
        // optional setters applied before build.
        val builder = TaggedHolder(clip, ContentInfo.SOURCE_CLIPBOARD)
        builder.setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT)
        builder.setExtras(Bundle())
        builder.setLinkUri(Uri.parse("https://example.org/x"))

        val built = builder.build()

        assertEquals(ContentInfo.SOURCE_CLIPBOARD, built.compat.getSource())
        assertSame(clip, built.compat.getClip())
        assertEquals(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT, built.compat.getFlags())
        // The string is also the failure message. The prefix shows that the built compat object
        // describes a wrapped platform ContentInfo.
        assertTrue(built.toString(), built.toString().startsWith("ContentInfoCompat{ContentInfo{"))
    }

    @Test
    fun installResultIsLoggedByNameAndSetAsResultCode() {
        // A fresh receiver has no pending result, so one is attached on the next line.
        val receiver = ProfileInstallReceiver()
        // A result code can be set only while an ordered broadcast is pending, as on a device.
        receiver.pendingResult = BroadcastReceiver.PendingResult(0, null, null, 0, true, false, null, 0, 0)
        // Kind 0 with a receiver routes install results to it.
        val holder = TaggedHolder(0, receiver)
        val failure = IOException("disk")

        // Code 7 with an exception is logged at error level under its constant name, and the log
        // entry carries the same throwable.
        holder.onResult(7, failure)
        // ShadowLog keeps every entry for the tag across both calls, so last() picks the one just
        // written.
        val error = ShadowLog.getLogsForTag("ProfileInstaller").last()
        assertEquals(7, receiver.resultCode)
        assertEquals(Log.ERROR, error.type)
        assertEquals("RESULT_IO_EXCEPTION", error.msg)
        assertSame(failure, error.throwable)

        // Code 2 with no exception is logged at debug level. The receiver's result code still
        // follows the new code.
        holder.onResult(2, null)
        val debug = ShadowLog.getLogsForTag("ProfileInstaller").last()
        assertEquals(2, receiver.resultCode)
        assertEquals(Log.DEBUG, debug.type)
        assertEquals("RESULT_ALREADY_INSTALLED", debug.msg)
    }

    @Test
    fun scaleGestureTurnsFollowingZoomUpdatesOff() {
        val options = MapInitOptions(
            context = context,
            cameraOptions = CameraOptions.Builder().build(),
            textureView = true,
            styleUri = "mapbox://styles/mapbox/standard",
        )
        // The map view exists only to supply the map that the data source needs.
        val source = MapboxNavigationViewportDataSource(MapView(context, options).mapboxMap)

        // After a scale gesture in navigation, the following frame must stop changing zoom by
        // itself.
        TaggedHolder(0, source).onNavigationScaleGestureAction()

        assertFalse(source.options.followingFrameOptions.zoomUpdatesAllowed)
    }

    @Test
    fun hoverPostsTheNextSessionsTaskAfter200msAndLeavingCancelsIt() {
        // The first session holds the hovered menu and the second holds next. The expected events
        // show the task acts on the session after the hovered one.
        val host = OfferSessionHost()
        val menu = OfferNotifications()
        val next = OfferNotifications()
        host.sessions += SessionStore(menu)
        host.sessions += SessionStore(next)
        val item = OfferItem()
        val subMenu = RouteLineController(menu, item)
        val heard = Heard()
        // One recorder is attached to both menus, so events from either land in a single ordered
        // list.
        menu.presenters += heard
        next.presenters += heard
        val listener = TaggedHolder(0, host)
        // The shadow looper moves the clock by exact amounts instead of real time.
        val looper = shadowOf(Looper.getMainLooper())

        listener.onHoverEnter(menu, item)
        // At 199 ms nothing has run yet, so the delay is not shorter than 200 ms.
        looper.idleFor(Duration.ofMillis(199))
        assertEquals(emptyList<Any>(), heard.events)
        // One more millisecond reaches 200 ms. First the next session's menu closes, then the
        // submenu opens.
        looper.idleFor(Duration.ofMillis(1))
        assertEquals(listOf("close" to next, "open" to subMenu), heard.events)

        heard.events.clear()
        listener.onHoverEnter(menu, item)
        // Leaving right after entering removes the pending task, so even a full second later
        // nothing is heard.
        listener.onHoverExit(menu, item)
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(emptyList<Any>(), heard.events)
    }

    @Test
    fun openingASubmenuAsksTheCallbackButNeverForItsOwnMenu() {
        val menu = OfferNotifications()
        val subMenu = RouteLineController(menu, OfferItem())
        val callback = Heard()
        val presenter = TaggedHolder(0, OfferPresenter(menu, callback))

        // Asking to open the presenter's own menu returns false and never reaches the callback,
        // which is why only one event is recorded.
        assertFalse(presenter.onOpenSubmenu(menu))
        assertTrue(presenter.onOpenSubmenu(subMenu))
        assertEquals(listOf("open" to subMenu), callback.events)
    }

    @Test
    fun closingASubmenuClosesTheWholeMenuFirst() {
        val root = OfferNotifications()
        // The submenu is nested two levels below root, so closing it has to reach past its direct
        // parent.
        val inner = RouteLineController(RouteLineController(root, OfferItem()), OfferItem())
        val callback = Heard()
        val presenter = TaggedHolder(0, OfferPresenter(root, callback))
        root.presenters += presenter

        presenter.onClose(inner, true)

        // The root's close comes first and the closed submenu's close follows it.
        assertEquals(listOf("close" to root, "close" to inner), callback.events)
    }

    @Test
    fun selectionAndModeChangeReachTheActionMenuView() {
        val view = ActionMenuView(context)
        val holder = TaggedHolder(0, view)
        val item = RoboMenuItem(1)
        // Without a listener on the view a selection is unhandled.
        assertFalse(holder.onItemSelected(null, item))

        // With a bridge installed whose host answers true only for this item, the same selection
        // now counts as handled.
        view.z = ToolbarMenuBridge(ToolbarHost { it === item })
        assertTrue(holder.onItemSelected(null, item))

        val modes = ArrayList<OfferNotifications?>()
        view.u = object : StateChangeListener {
            // Only mode changes matter here, so selection answers false.
            override fun onItemSelected(notification: OfferNotifications?, holder: android.view.MenuItem) = false
            override fun onModeChange(notification: OfferNotifications?) {
                modes += notification
            }
        }
        val menu = OfferNotifications()
        // The mode change arrives at the listener with the same menu instance.
        holder.onModeChange(menu)
        assertEquals(listOf(menu), modes)
    }
}
