/*
 * Holds one untyped value with an integer kind tag and implements many unrelated callback and
 * accessor interfaces by casting that value to whatever type each method needs. Each constructor
 * chooses the kind and builds or stores the matching value, so a holder can answer only the
 * methods that fit its value, and any other call fails at the cast. ContentInfo builder calls on a
 * kind 3 holder end in build, which wraps the finished ContentInfo in a new kind 4 holder. Methods
 * choose their behaviour by cast alone; only toString reads kind.
 */
package app.wrapper

import support.EditTextHelper
import support.SceneLoadCallback

import content.ContentInfoHolder
import content.ContentInfoSource
import content.TripStore

import state.FinalState
import state.IdleState
import state.LeveledState
import state.ProgressState
import state.ReplaceableState

import flow.BooleanFlagHolder
import flow.StateHolder

import android.content.ClipData
import android.content.ClipDescription
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.ActionMenuView
import androidx.profileinstaller.ProfileInstallReceiver

import com.google.flatbuffers.j_2
import com.google.flatbuffers.k_2
import com.google.flatbuffers.q_2
import com.mapbox.navigation.ui.maps.camera.data.MapboxNavigationViewportDataSource
import com.mapbox.navigation.ui.maps.camera.lifecycle.NavigationScaleGestureActionListener

import profile.InstallDiagnostics

import java.io.Serializable
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import menu.HoverTask
import menu.RouteLineController
import menu.SessionStore
import menu.OfferSessionHost
import menu.Offer
import menu.OfferNotifications
import menu.OfferItem
import menu.RouteLineCallback

import widget.ItemHoverListener
import widget.StateChangeListener
import widget.OfferPresenter

import accessibility.NodeInfo
import accessibility.NodeProviderApi26
import accessibility.NodeProviderLegacy

import text.TextViewHelper

import inputcontent.InputContentApi25
import compat.UriContentFallback
import concurrent.WorkerThreadFactory
import platform.ContentInfoPlatform

public class TaggedHolder(
    val kind: Int,
    var value: Any?
) : ContentInfoSource,
    TripStore,
    k_2,
    InstallDiagnostics,
    ItemHoverListener,
    NavigationScaleGestureActionListener,
    RouteLineCallback,
    Offer,
    StateChangeListener {

    /**
     * Sets the caller's buffer to little-endian before any reads, so getShort, getInt, getLong,
     * getFloat and getDouble decode little-endian values from that same buffer object.
     */
    public constructor(buffer: ByteBuffer) : this(15, buffer) {
        buffer.order(ByteOrder.LITTLE_ENDIAN)
    }

    /**
     * Kinds with no branch below keep a null value, so any later cast to a non-null type fails for
     * them.
     */
    public constructor(kind: Int) : this(kind, null) {
        when (kind) {
            5 -> {
                // The node provider class depends on the API level, 26 or higher versus older.
                if (Build.VERSION.SDK_INT >= 26) {
                    this.value = NodeProviderApi26(this)
                } else {
                    this.value = NodeProviderLegacy(this)
                }
            }
            8 -> this.value = AtomicInteger(0)
            9 -> this.value = BooleanFlagHolder.create(IdleState.DEFAULT)
            17 -> this.value = ConcurrentHashMap<Any, Any>(1)
            25 -> this.value = LinkedHashSet<Any>()
        }
    }

    /**
     * Stores the flag in an AtomicBoolean under kind 10.
     */
    constructor(bo:Boolean) : this(10, AtomicBoolean(bo))

    constructor(textView: TextView) : this(
        13,
        TextViewHelper(textView)
    )

    constructor(editText: EditText) : this(
        12,
        EditTextHelper(editText)
    )

    /**
     * API 25 and up wraps the URIs and description in InputContentApi25; older versions use
     * UriContentFallback with an extra argument of 5.
     */
    constructor(contentUri: Uri, description: ClipDescription, linkUri: Uri?) : this(
        6,
        if (Build.VERSION.SDK_INT >= 25) InputContentApi25(contentUri, description, linkUri) else UriContentFallback(contentUri, description, linkUri, 5)
    )

    /**
     * With a core size of 0 and a SynchronousQueue, each submitted task goes to an idle thread or
     * starts a new one, and threads idle for 60 seconds exit, so the pool can shrink to zero
     * threads.
     */
    public constructor(factory2: WorkerThreadFactory) : this(
        20,
        ThreadPoolExecutor(
            0,
            Int.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            SynchronousQueue<Runnable>()
            , factory2)
    )

    constructor(localNavigator: ContentInfo) : this(4, localNavigator)

    /**
     * Kind 3 holds a builder, not a ContentInfo; only setFlags, setExtras, setLinkUri and build
     * work on it.
     */
    constructor(localNavigator: ClipData, source: Int) : this(
        3,
        ContentInfoPlatform.newBuilder(
            localNavigator,
            source
        )
    )

    /**
     * The accessors from here through getFlags need a kind 4 holder whose value is a finished
     * ContentInfo.
     */
    override fun toContentInfo(): ContentInfo {
        return this.value as ContentInfo
    }

    public override fun getSource(): Int {
        return (this.value as ContentInfo).source
    }

    public override fun getClip(): ClipData {
        return (this.value as ContentInfo).clip
    }

    /**
     * Returns the buffer's limit, not its capacity, so a buffer of capacity 64 with limit 40 gives
     * 40.
     */
    public override fun f(): Int {
        return (this.value as ByteBuffer).limit()
    }

    public override fun getFlags(): Int {
        return (this.value as ContentInfo).flags
    }

    public override fun setFlags(flags: Int) {
        ContentInfoPlatform.setFlags(this.value as ContentInfo.Builder, flags)
    }

    public override fun setExtras(bundle: Bundle?) {
        ContentInfoPlatform.setExtras(this.value as ContentInfo.Builder, bundle)
    }

    public override fun setLinkUri(uri: Uri) {
        ContentInfoPlatform.setLinkUri(this.value as ContentInfo.Builder, uri)
    }

    /**
     * Builds from the stored builder, so later setter calls on this holder do not change an
     * already returned result.
     */
    public override fun build(): ContentInfoHolder {
        return ContentInfoHolder(TaggedHolder((this.value as ContentInfo.Builder).build()))
    }

    override fun onProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Maps codes 1 to 8, 10 and 11 to label strings for the log; any other code logs an empty
     * string.
     */
    override fun onResult(resultCode: Int, diagnosticCode: Serializable?) {
        val s: String
        when (resultCode) {
            1 -> s = "RESULT_INSTALL_SUCCESS"
            2 -> s = "RESULT_ALREADY_INSTALLED"
            3 -> s = "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> s = "RESULT_NOT_WRITABLE"
            5 -> s = "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> s = "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> s = "RESULT_IO_EXCEPTION"
            8 -> s = "RESULT_PARSE_EXCEPTION"
            10 -> s = "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> s="RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> s = ""
        }
        // Codes 6, 7 and 8 log as errors and pass diagnosticCode as the Throwable, so for those
        // codes it must be a Throwable or null; the rest log at debug level without it.
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) Log.e("ProfileInstaller", s, diagnosticCode as Throwable?) else Log.d("ProfileInstaller", s)
        // Also copies the code into the ProfileInstallReceiver held as value.
        resultCode.also { (this.value as ProfileInstallReceiver).resultCode = it }
    }

    /**
     * Turns off zoom updates in the following frame options of the viewport data source.
     */
    override fun onNavigationScaleGestureAction() {
        (this.value as MapboxNavigationViewportDataSource).options.followingFrameOptions.zoomUpdatesAllowed = false
    }

    fun getStateValue(): ProgressState? {
        val holder = this.value as StateHolder
        return holder.value as ProgressState?
    }

    // Swaps in newState unless the current state outranks it; retries while the holder changes concurrently.
    fun setState(newState: ProgressState) {
        var stateHolder: StateHolder
        var state: Any?
        var nextState: ProgressState?
        do {
            stateHolder = this.value as StateHolder
            // The read value is kept in state because compareAndSet must be given the exact value
            // that was read; if another thread swapped it in the meantime the loop starts again.
            state = stateHolder.value
            val origState = state as ProgressState?
            nextState = if (origState is ReplaceableState || origState == IdleState.DEFAULT) {
                newState
            } else if (origState !is LeveledState) {
                // A state that is neither leveled nor final cannot be replaced, and the call
                // throws SceneLoadCallback.
                if (origState !is FinalState) {
                    throw SceneLoadCallback()
                }
                origState
            } else {
                // Among leveled states the strictly higher level wins: current level 2 with new
                // level 3 gives the new state, and equal levels keep the current one.
                if (newState.level > origState.level) newState else origState
            }
        } while (!stateHolder.compareAndSet(state, nextState))
    }

    fun getVectorItem(index:Int): com.google.flatbuffers.c_2 {
        val vector = value as com.google.flatbuffers.h
        // Index values at or past vector.d return the shared c_2.d value and read nothing;
        // negative indexes are not checked.
        if (index >= vector.d) {
            return com.google.flatbuffers.c_2.d
        }
        // The position read is vector.b + index * vector.c, so with b 100, c 4 and index 2 it
        // reads at 108.
        return com.google.flatbuffers.c_2(
            vector.a,
            j_2.a(
                vector.a,
                vector.b + index * vector.c,
                vector.c
            ), 1
        )
    }

    override fun onStateEntered(code: Int) {
    }

    override fun onStateExited(code: Int) {
    }

    override fun onModeChange(notification: OfferNotifications?) {
        (value as ActionMenuView)
            .u
            ?.onModeChange(notification)
    }

    override fun toString(): String {
        return when (kind) {
            4 -> "ContentInfoCompat{" + (value as ContentInfo) + "}"
            // Kind 11 renders its string between angle brackets, so "a" becomes "<a>".
            11 -> "<" + value as String + '>'
            // Kind 16 lists each element between square brackets with ", " between them but not
            // after the last, so three elements give "[x, y, z]" and an empty vector gives "[]".
            16 -> {
                var i = 0
                val builder = StringBuilder()
                builder.append('[')
                while (true) {
                    val vector = value as com.google.flatbuffers.h
                    if (i >= vector.d) {
                        builder.append("]")
                        break
                    }
                    vector.b(i).i(builder)
                    if (i != vector.d - 1) {
                        builder.append(", ")
                    }
                    i++
                }
                builder.toString()
            }
            else -> super.toString()
        }
    }
    fun findItem(id: Int): NodeInfo? {
        return null
    }
    fun findEntry(order: Int): NodeInfo? {
        return null
    }
    fun performItemAction(id: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }

    override fun onOpenSubmenu(notification: OfferNotifications?):Boolean {
        val presenter = value as OfferPresenter
        // Returns false when the notification is the presenter's own menu; other notifications
        // must be RouteLineController instances or the cast fails.
        if (notification === presenter.menu) return false
        (notification as RouteLineController).item!!
        return presenter.callback?.onOpenSubmenu(notification) == true
    }

    override fun onClose(notification: OfferNotifications?, loading: Boolean) {
        if (notification is RouteLineController) {
            // Closes the root of a submenu's parent with false before telling the callback, so the
            // whole menu tree closes.
            notification.parent.getRoot().close(false)
        }
        (value as OfferPresenter).callback?.onClose(notification, loading)
    }
    override fun l(offset: Int, length: Int): String {
        return q_2.b(value as ByteBuffer, offset, length)
    }
    override fun onItemSelected(notification: OfferNotifications?, holder: MenuItem):Boolean {
        // Returns false when the view's z member is null, without calling anything else.
        val clickListener = (value as ActionMenuView).z ?: return false
        val menuBuilder = clickListener.owner
        return menuBuilder.G.a(holder)
    }
    /**
     * Removes only the messages posted with this notification as token, that is, the delayed hover
     * task from onHoverEnter.
     */
    override fun onHoverExit(notification: OfferNotifications?, item: OfferItem) = (value as OfferSessionHost).handler.removeCallbacksAndMessages(notification)
    override fun onHoverEnter(notification: OfferNotifications?, item: OfferItem) {
        val host = value as OfferSessionHost
        val diff = 200L
        // A null token clears every pending callback and message, so a new hover cancels earlier
        // hover tasks for any menu.
        host.handler.removeCallbacksAndMessages(null)
        val sessions = host.sessions
        val sessionCount = sessions.size
        var index = 0

        // Finds the first session whose menu is this notification; if none matches, the method
        // returns without posting.
        while (true) {
            if (index >= sessionCount) {
                index = -1
                break
            }
            if ((sessions[index] as SessionStore).menu === notification) {
                break
            }
            index += 1
        }

        if (index == -1) return
        val i = index + 1
        // The target is the session after the match, or null if the match is last: with 3 sessions
        // and a match at index 2, i is 3 and the target is null.
        val target= if (i < sessionCount) sessions[i] as SessionStore else null
        // Posts the task 200 ms after now on the uptime clock, with the notification as token so
        // onHoverExit can cancel it.
        host.handler.postAtTime(HoverTask(this, target, item, notification), notification, SystemClock.uptimeMillis() + diff)
    }

    /**
     * These absolute reads ignore and keep the buffer position, and throw
     * IndexOutOfBoundsException when the value would go past the limit.
     */
    override fun get(index: Int): Byte {
        return (this.value as ByteBuffer)[index]
    }

    override fun getShort(index: Int): Short {
        return (this.value as ByteBuffer).getShort(index)
    }

    override fun getInt(index: Int): Int {
        return (this.value as ByteBuffer).getInt(index)
    }

    override fun getLong(index: Int): Long {
        return (this.value as ByteBuffer).getLong(index)
    }

    override fun getFloat(index: Int): Float {
        return (this.value as ByteBuffer).getFloat(index)
    }

    override fun getDouble(index: Int): Double {
        return (this.value as ByteBuffer).getDouble(index)
    }
}
