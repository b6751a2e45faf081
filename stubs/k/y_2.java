// Stand-in for androidx.appcompat's menu popup helper (renamed in the app's release build).
package k;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/** Opens a menu in a popup anchored to a view, making a new popup each time the last one went. */
public final class y_2 {
    private final int defStyleAttr;
    private final Context context;
    /** The view the popup hangs from. */
    public View e;
    private final n_2 menu;
    private final boolean isOverflow;
    /** Whether the popup's rows show their items' icons. */
    public boolean g;
    /** Handed to the popup: hears of its menus closing and submenus opening. */
    public z_2 h;
    /** The popup while it is open. */
    public v_2 i;
    /** Told when the popup is dismissed. */
    public PopupWindow.OnDismissListener j;

    public y_2(int defStyleAttr, Context context, View anchor, n_2 menu, boolean isOverflow) {
        this.defStyleAttr = defStyleAttr;
        this.context = context;
        this.e = anchor;
        this.menu = menu;
        this.isOverflow = isOverflow;
    }

    public boolean b() {
        return i != null && i.isShowing();
    }

    /** Shows the popup, at offsets [x], [y] from the anchor when [useOffsets]. */
    public void d(int x, int y, boolean useOffsets, boolean showTitle) {
        if (i == null) {
            i = new RouteColorPalette(defStyleAttr, context, e, menu, isOverflow);
            i.f(h);
            i.n(g);
            i.q(new w_2(this));
        }
        if (useOffsets) {
            i.p(x);
            i.s(y);
        }
        i.r(showTitle);
        i.show();
    }
}
