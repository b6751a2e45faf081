/*
 * Robolectric tests of RouteColorPalette, a popup that lists a menu's items under an anchor
 * FrameLayout inside a set-up Activity. A palette is either shown directly, calling r(showTitle)
 * and then show(), or opened through y_2 as `opened` does, which also hands over the callback and
 * a dismiss listener. `idle` drains the main looper so that posted layout and show work runs
 * before anything is asserted. The shared `heard` list records callback calls, and each test's
 * `dismissals` list records listener calls, so the exact order of closings can be compared.
 */
package k

import android.app.Activity
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.brirato.tuktuk_driver.R
import kotlin.math.ceil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RouteColorPaletteTest {
    /**
     * setup() drives the activity to resumed, so its window can host popups.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val anchor = FrameLayout(activity).also {
        // The anchor is the content view, laid out 100 px wide, which the submenu offset assertion
        // depends on.
        activity.setContentView(it, FrameLayout.LayoutParams(100, 40))
    }
    private val heard = mutableListOf<String>()
    /**
     * Records calls as "closed <title> <flag>" and "opened <title>", so tests compare exact
     * sequences.
     */
    private val callback = object : z_2 {
        override fun b(menu: n_2, closeAll: Boolean) {
            heard += "closed ${menu.m} $closeAll"
        }

        override fun g(subMenu: n_2) {
            heard += "opened ${subMenu.m}"
        }
    }

    private fun menu(title: String, vararg items: String) = n_2().apply {
        m = title
        items.forEach { add(it) }
    }

    /**
     * Runs every task due on the main looper without advancing its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun shown(menu: n_2, showTitle: Boolean = false) =
        RouteColorPalette(0, activity, anchor, menu, false).apply {
            r(showTitle)
            show()
            idle()
        }

    // As the program opens a popup: through the helper, which hands it the callback and a dismiss
    // listener.
    private fun opened(menu: n_2, listener: PopupWindow.OnDismissListener?): RouteColorPalette {
        val helper = y_2(0, activity, anchor, menu, false)
        helper.h = callback
        helper.j = listener
        helper.d(0, 0, false, false)
        idle()
        return helper.i as RouteColorPalette
    }

    private fun rows(palette: RouteColorPalette) = palette.listView.let { list ->
        (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(android.R.id.title).text.toString()
        }
    }

    @Test
    fun showsVisibleItemsAtMeasuredWidthUnderTitle() {
        val menu = menu("Colours", "Red", "Hidden", "Dark green")
        // A hidden item must produce no row.
        menu.items[1].visible = false
        val palette = shown(menu, showTitle = true)
        assertTrue(palette.isShowing)
        assertEquals(listOf("Colours", "Red", "Dark green"), rows(palette))
        val widest = palette.listView.getChildAt(2) as TextView
        val textWidth = ceil(widest.paint.measureText("Dark green")).toInt()
        // The list is as wide as its widest row: the rounded-up measured width of "Dark green"
        // plus that row's left and right padding.
        assertEquals(widest.paddingLeft + textWidth + widest.paddingRight, palette.listView.width)

        val res = activity.resources
        val dimen = res.getDimensionPixelSize(R.dimen.abc_config_prefDialogWidth)
        // The cap is the larger of half the screen width and the dimension; a 2000-character item
        // is wider than either, so the width stops at the cap.
        val cap = maxOf(res.displayMetrics.widthPixels / 2, dimen)
        assertEquals(cap, shown(menu("Long", "x".repeat(2000))).listView.width)
    }

    @Test
    fun dismissesByCallByMenuKeyAndByItsOwnMenuClosing() {
        val dismissals = mutableListOf<String>()
        val byCall = opened(menu("call", "a")) { dismissals += "call" }
        byCall.dismiss()
        assertFalse(byCall.isShowing)
        // Once dismissed, showing it again throws the no-anchor error.
        val refusal = assertThrows(IllegalStateException::class.java) { byCall.show() }
        assertEquals("StandardMenuPopup cannot be used without an anchor", refusal.message)

        val byKey = opened(menu("key", "a")) { dismissals += "key" }
        val menuKey = KeyEvent.KEYCODE_MENU
        // The MENU key's ACTION_DOWN is not consumed and leaves the popup open; only ACTION_UP
        // dismisses it and returns true.
        assertFalse(byKey.onKey(byKey.listView, menuKey, KeyEvent(KeyEvent.ACTION_DOWN, menuKey)))
        assertTrue(byKey.isShowing)
        assertTrue(byKey.onKey(byKey.listView, menuKey, KeyEvent(KeyEvent.ACTION_UP, menuKey)))
        assertFalse(byKey.isShowing)

        val own = menu("own", "a")
        val byClose = opened(own) { dismissals += "close" }
        heard.clear()
        // Calling b with a menu other than its own leaves the popup open and tells the callback
        // nothing.
        byClose.b(menu("other", "a"), true)
        assertTrue(byClose.isShowing)
        assertEquals(emptyList<String>(), heard)
        // Calling c(true) on its own menu dismisses the popup and forwards "closed own true".
        own.c(true)
        assertFalse(byClose.isShowing)
        assertEquals(listOf("closed own true"), heard)
        // Each listener fires exactly once, in the order the three popups were dismissed.
        assertEquals(listOf("call", "key", "close"), dismissals)
    }

    @Test
    fun opensSubmenuAtPopupOffsetsHandingOnCallbackAndListener() {
        val dismissals = mutableListOf<String>()
        val parent = opened(menu("parent", "a")) { dismissals += "parent" }
        // An empty submenu is refused: d returns false and the parent stays open.
        assertFalse(parent.d(G_2().apply { m = "empty" }))
        assertTrue(parent.isShowing)

        parent.o(Gravity.RIGHT)
        parent.p(7)
        parent.s(11)
        heard.clear()
        val sub = G_2().apply { m = "sub"; add("b") }
        assertTrue(parent.d(sub))
        idle()
        // The parent hides once the submenu opens, yet its dismiss listener has not fired.
        assertFalse(parent.isShowing)
        assertEquals(emptyList<String>(), dismissals)
        val child = sub.presenters.single() as RouteColorPalette
        assertTrue(child.isShowing)
        assertEquals(listOf("sub", "b"), rows(child))
        // After o(Gravity.RIGHT), p(7) and s(11), the child's f_3 is 7 plus the anchor width (107
        // for the 100 px anchor) and m() is 11.
        assertEquals(7 + anchor.width, child.popup.f_3)
        assertEquals(11, child.popup.m())

        child.dismiss()
        // The parent reported "closed parent false" when the submenu opened; dismissing the child
        // then reports "closed sub true", and only now does the parent's listener fire.
        assertEquals(listOf("closed parent false", "opened sub", "closed sub true"), heard)
        assertEquals(listOf("parent"), dismissals)
    }

    @Test
    fun aTappedRowRunsItsItemsActionAndDismissesThePopup() {
        val menu = menu("Route colours", "Traffic red", "Calm blue", "Night purple")
        menu.items[1].action = Runnable { heard += "picked Calm blue" }
        val palette = shown(menu, showTitle = true)
        val list = palette.listView
        // The title header is row 0.
        list.performItemClick(list.getChildAt(2), 2, 2)
        assertFalse(palette.isShowing)
        assertEquals(listOf("picked Calm blue"), heard)
    }

    @Test
    fun showWithoutAnchorFails() {
        val palette = RouteColorPalette(0, activity, null, menu("none", "a"), false)
        val failure = assertThrows(IllegalStateException::class.java) { palette.show() }
        assertEquals("StandardMenuPopup cannot be used without an anchor", failure.message)
    }
}
