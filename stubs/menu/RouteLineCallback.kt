// Stand-in for appcompat's MenuPresenter.Callback (renamed in the app's release build).
package menu

/** Told when a menu closes, and asked when a submenu would open. */
interface RouteLineCallback {
    /** [notification] is closing; [loading] is true when every menu is closing with it. */
    fun onClose(notification: OfferNotifications?, loading: Boolean)

    /** True when the callback handled the opening of the submenu [notification]. */
    fun onOpenSubmenu(notification: OfferNotifications?): Boolean
}
