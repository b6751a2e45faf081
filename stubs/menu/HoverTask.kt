// Stand-in for the task that appcompat's CascadingMenuPopup posts on a hover (renamed in the app's release build).
package menu

import widget.ItemHoverListener

/**
 * What a hover runs after its delay: the level after the hovered menu (a submenu opened by an
 * earlier hover) closes, then the hovered item's own submenu opens.
 */
class HoverTask(
    // The real task reached its popup through the listener to skip the close animation; nothing
    // animates here.
    @Suppress("UNUSED_PARAMETER") listener: ItemHoverListener,
    private val next: SessionStore?,
    private val item: OfferItem,
    private val menu: OfferNotifications?,
) : Runnable {
    override fun run() {
        next?.menu?.close(false)
        menu?.performItemAction(item)
    }
}
