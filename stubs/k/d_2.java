// Stand-in for androidx.appcompat's global layout listeners (renamed in the app's release build).
package k;

import android.view.View;
import android.view.ViewTreeObserver;

/** Keeps a menu popup with its anchor as the anchor's window lays out. */
public final class d_2 implements ViewTreeObserver.OnGlobalLayoutListener {
    private final RouteColorPalette popup;

    /** Only kind 1, the menu popup's listener, is used in this build. */
    public d_2(int kind, RouteColorPalette popup) {
        this.popup = popup;
    }

    @Override
    public void onGlobalLayout() {
        if (!popup.isShowing()) {
            return;
        }
        View anchor = popup.shownAnchor;
        // A hidden anchor takes the popup with it; a moved one is followed.
        if (!anchor.isShown()) {
            popup.dismiss();
        } else {
            popup.popup.show();
        }
    }
}
