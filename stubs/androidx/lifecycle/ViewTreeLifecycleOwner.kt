// Stand-in for androidx.lifecycle's view-tree owner functions (lifecycle-runtime is served only as an AAR).
@file:JvmName("ViewTreeLifecycleOwner")

package androidx.lifecycle

import android.view.View
import java.lang.ref.WeakReference
import java.util.WeakHashMap

// View tags need an app resource id that this library has no R for, so owners are kept beside the
// views. Both sides are weak: an activity owner holds its views, and a strong value would keep
// the pair alive forever.
private val owners = WeakHashMap<View, WeakReference<LifecycleOwner>>()

@JvmName("set")
fun View.setViewTreeLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
    if (lifecycleOwner == null) owners.remove(this) else owners[this] = WeakReference(lifecycleOwner)
}

/** The nearest owner set on this view or one of its parents, as a view inside a tree inherits it. */
@JvmName("get")
fun View.findViewTreeLifecycleOwner(): LifecycleOwner? {
    var view: View? = this
    while (view != null) {
        owners[view]?.get()?.let { return it }
        view = view.parent as? View
    }
    return null
}
