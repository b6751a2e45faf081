// Stand-in for androidx.core's key-event dispatcher component (renamed in the app's release build).
package K;

import android.view.KeyEvent;

/** An activity-like owner that can hand a key event to its normal dispatch. */
public interface k_2 {
    boolean superDispatchKeyEvent(KeyEvent event);
}
