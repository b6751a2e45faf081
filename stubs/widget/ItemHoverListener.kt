// Stand-in for appcompat's MenuItemHoverListener (renamed in the app's release build).
package widget

import menu.OfferItem
import menu.OfferNotifications

/** Told when the pointer enters and leaves [listener0], an item of the menu [notification]. */
interface ItemHoverListener {
    fun onHoverEnter(notification: OfferNotifications?, listener0: OfferItem)

    fun onHoverExit(notification: OfferNotifications?, listener0: OfferItem)
}
