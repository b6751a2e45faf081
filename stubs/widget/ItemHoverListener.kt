// Stand-in for appcompat's MenuItemHoverListener (renamed in the app's release build).
package widget

import menu.OfferItem
import menu.OfferNotifications

/** Told when the pointer enters and leaves [item], an item of the menu [notification]. */
interface ItemHoverListener {
    fun onHoverEnter(notification: OfferNotifications?, item: OfferItem)

    fun onHoverExit(notification: OfferNotifications?, item: OfferItem)
}
