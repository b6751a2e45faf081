// Stand-in for appcompat's MenuBuilder.Callback (renamed in the app's release build).
package widget

import android.view.MenuItem
import menu.OfferNotifications

/** Told of what happens in a menu. */
interface StateChangeListener {
    /** True when the selection of [holder] in [notification] was handled. */
    fun onItemSelected(notification: OfferNotifications?, holder: MenuItem): Boolean

    /** [notification] switched between showing its items as actions and in an overflow. */
    fun onModeChange(notification: OfferNotifications?)
}
