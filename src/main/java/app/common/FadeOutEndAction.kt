package app.common

import android.view.View
import app.navigation.MapNavigationController

/** Runs when a view's fade-out ends; kind 20 removes the lane popup that faded. */
class FadeOutEndAction(private val kind: Int, private val owner: Any, private val view: View) : Runnable {
    override fun run() {
        when (kind) {
            // A newer popup may have replaced the faded one; only the faded view is removed.
            20 -> (owner as MapNavigationController).let { if (it.popupView === view) it.removePopup() }
        }
    }
}
