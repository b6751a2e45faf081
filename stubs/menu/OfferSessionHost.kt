// Stand-in for appcompat's CascadingMenuPopup (renamed in the app's release build).
package menu

import android.os.Handler
import android.os.Looper

/**
 * A cascading popup: [sessions] are its shown levels, top-level menu first, and [handler] delays
 * opening a submenu while the pointer hovers, on the main thread where menus live.
 */
class OfferSessionHost {
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    @JvmField
    val sessions = ArrayList<SessionStore>()
}
