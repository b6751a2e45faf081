// Stand-in for appcompat's ActionMenuView, with its two renamed callback fields.
package androidx.appcompat.widget

import android.content.Context
import widget.StateChangeListener
import widget.ToolbarMenuBridge

/** The platform's action menu view, plus appcompat's callbacks under their renamed names. */
class ActionMenuView(context: Context) : android.widget.ActionMenuView(context) {
    /** Hears the menu's mode changes; set by whoever owns the menu. */
    @JvmField
    var u: StateChangeListener? = null

    /** Hears item selections; a toolbar sets its bridge here. */
    @JvmField
    var z: ToolbarMenuBridge? = null
}
