// Stand-in for appcompat's CascadingMenuPopup.CascadingMenuInfo (renamed in the app's release build).
package menu

/** One shown level of a cascading popup: the menu it shows. */
class SessionStore(@JvmField val menu: OfferNotifications)
