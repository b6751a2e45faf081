// Stand-in for appcompat's MenuItemImpl (renamed in the app's release build).
package menu

/** A menu item; [subMenu] is the submenu made for it, if any. */
class OfferItem {
    var subMenu: RouteLineController? = null
}
