// Stand-in for appcompat's MenuBuilder (renamed in the app's release build).
package menu

/**
 * A menu. Whatever shows it registers in [presenters], which hear when the menu closes and are
 * asked when one of its items opens a submenu.
 */
open class OfferNotifications {
    @JvmField
    val presenters = ArrayList<RouteLineCallback>()

    /** The top-level menu; a submenu answers with its parent's. */
    open fun getRoot(): OfferNotifications = this

    fun close(allMenusAreClosing: Boolean) {
        for (presenter in presenters) presenter.onClose(this, allMenusAreClosing)
    }

    /** Opens [item]'s submenu, if it has one; true when a presenter showed it. */
    fun performItemAction(item: OfferItem): Boolean {
        val subMenu = item.subMenu ?: return false
        return presenters.any { it.onOpenSubmenu(subMenu) }
    }
}
