// Stand-in for androidx.core's view compat helpers (renamed in the app's release build).
package K;

import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class T_2 {
    private T_2() {
    }

    /**
     * Offers [event], which no view handled, to the unhandled-key listeners in [root]'s
     * hierarchy. Returns true when a listener took it.
     */
    public static boolean c(View root, KeyEvent event) {
        // From API 28 the platform delivers unhandled key events itself.
        if (Build.VERSION.SDK_INT >= 28) {
            return false;
        }
        // As in CompatUtils.consumeKeyEventForView, no listener type survives in this build: a
        // view holding any listener fails the cast, and with none no listener can take the event.
        checkNoListeners(root);
        return false;
    }

    private static void checkNoListeners(View view) {
        ArrayList<?> listeners =
                (ArrayList<?>) view.getTag(androidx.core.R.id.tag_on_unhandled_key_event_listeners);
        if (listeners != null && !listeners.isEmpty()) {
            throw new ClassCastException();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                checkNoListeners(group.getChildAt(i));
            }
        }
    }
}
