// Stand-in for androidx.appcompat's attach-state listeners (renamed in the app's release build).
package k;

import android.view.View;
import android.view.ViewTreeObserver;

/** Stops a menu popup listening to its anchor's layouts once the anchor leaves its window. */
public final class e_2 implements View.OnAttachStateChangeListener {
    private final RouteColorPalette popup;

    /** Only kind 1, the menu popup's listener, is used in this build. */
    public e_2(RouteColorPalette popup, int kind) {
        this.popup = popup;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        ViewTreeObserver observer = popup.treeObserver;
        if (observer != null) {
            // A stored observer dies when the hierarchy changes; the anchor holds the live one.
            if (!observer.isAlive()) {
                observer = view.getViewTreeObserver();
            }
            observer.removeOnGlobalLayoutListener(popup.globalLayoutListener);
            popup.treeObserver = null;
        }
        view.removeOnAttachStateChangeListener(this);
    }
}
