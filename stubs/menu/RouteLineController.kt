// Stand-in for appcompat's SubMenuBuilder (renamed in the app's release build).
package menu

/** The submenu that [item] of [parent] opens. */
class RouteLineController(@JvmField val parent: OfferNotifications, @JvmField val item: OfferItem) : OfferNotifications() {
    init {
        item.subMenu = this
    }

    override fun getRoot(): OfferNotifications = parent.getRoot()
}
