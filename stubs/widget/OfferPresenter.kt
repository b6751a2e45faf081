// Stand-in for appcompat's ActionMenuPresenter (renamed in the app's release build).
package widget

import menu.OfferNotifications
import menu.RouteLineCallback

/** Shows [menu]; [callback] hears of its submenus and closes. */
class OfferPresenter(@JvmField val menu: OfferNotifications?, @JvmField val callback: RouteLineCallback?)
