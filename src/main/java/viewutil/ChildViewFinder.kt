package viewutil

import android.view.View
import android.view.ViewGroup

/** Looks up the views that the layout bindings hold. */
object ChildViewFinder {
    // Searches below the root's children, never the root itself: a binding of a <merge> layout is
    // bound to the parent the layout was inflated into, and that parent may carry any id. A root
    // that is not a ViewGroup has no children, so nothing is found.
    @JvmStatic
    fun findById(id: Int, rootView: View): View? {
        if (rootView !is ViewGroup) return null
        for (i in 0 until rootView.childCount) {
            rootView.getChildAt(i).findViewById<View>(id)?.let { return it }
        }
        return null
    }
}
