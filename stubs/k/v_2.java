// Stand-in for androidx.appcompat's menu popup base (renamed in the app's release build).
package k;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

/** A popup that shows a menu as a list. */
public abstract class v_2 implements A_2, MapEventListener, AdapterView.OnItemClickListener {
    /** Where the popup's show and hide transitions start from; null for the anchor. */
    public Rect a;

    /** Whether this presenter lays out action items; a popup has none. */
    public abstract boolean g();

    /** The menu's items changed. */
    public abstract void h();

    /** [subMenu] was picked; returns whether it opened. */
    public abstract boolean d(G_2 subMenu);

    /** Adds [menu] to those this popup shows. */
    public abstract void k(n_2 menu);

    /** Sets the view the popup hangs from. */
    public abstract void m(View anchor);

    /** Sets whether rows show their items' icons. */
    public abstract void n(boolean forceShowIcon);

    /** Sets the popup's gravity against its anchor. */
    public abstract void o(int gravity);

    /** Sets the horizontal offset from the anchor. */
    public abstract void p(int offset);

    /** Sets who hears when the popup is dismissed. */
    public abstract void q(PopupWindow.OnDismissListener listener);

    /** Sets whether the menu's title heads the list. */
    public abstract void r(boolean showTitle);

    /** Sets the vertical offset from the anchor. */
    public abstract void s(int offset);

    /** A row was tapped: its item is picked on the menu that the list's adapter shows. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListAdapter rows = (ListAdapter) parent.getAdapter();
        // A title header shifts the rows; the list's own adapter maps the position past it.
        n_2.Item item = (n_2.Item) rows.getItem(position);
        k_2 menuRows = (k_2) (rows instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) rows).getWrappedAdapter() : rows);
        menuRows.menu.performItemAction(item);
    }

    /** Whether a popup of [menu] should show icons: when any visible item has one. */
    public static boolean t(n_2 menu) {
        for (n_2.Item item : menu.visibleItems()) {
            if (item.icon != null) {
                return true;
            }
        }
        return false;
    }

    /** The width of the widest row of [adapter], measured with no limit, but no more than [maxWidth]. */
    public static int l(ListAdapter adapter, Context context, int maxWidth) {
        // Rows are inflated into a parent of their own so their layout parameters resolve.
        FrameLayout parent = new FrameLayout(context);
        int unlimited = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int widest = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, parent);
            row.measure(unlimited, unlimited);
            widest = Math.max(widest, row.getMeasuredWidth());
        }
        return Math.min(widest, maxWidth);
    }
}
