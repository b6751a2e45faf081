// Stand-in for androidx.core's unhandled-key-event manager (renamed in the app's release build).
package K;

import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/** What a view keeps under tag_unhandled_key_event_manager. */
public class S {
    /** Views known to hold unhandled-key listeners; CompatUtils only clears it. */
    public WeakHashMap<View, Boolean> a;
    /** The view that took each key code's down event, so its up event goes to the same view. */
    public SparseArray<WeakReference<View>> b;
    /** The last event looked at, so a repeat delivery of the same event is skipped. */
    public WeakReference<KeyEvent> c;
}
