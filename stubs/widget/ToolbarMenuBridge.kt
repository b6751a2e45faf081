// Stand-in for appcompat's Toolbar, the item-click listener it gives its action menu view, and its menu host (renamed in the app's release build).
package widget

import android.view.MenuItem

/** The item-click listener that a toolbar sets on its action menu view: selections go to [owner]. */
class ToolbarMenuBridge(@JvmField val owner: ToolbarHost)

/** A toolbar, as far as its action menu reaches it: [G], its menu host. */
class ToolbarHost(@JvmField val G: MenuHost)

/** The toolbar's menu providers, asked about a selected item. */
fun interface MenuHost {
    /** True when a provider handled [item]. */
    fun a(item: MenuItem): Boolean
}
