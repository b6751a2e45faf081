// Stand-in for androidx.appcompat's list popup window (renamed in the app's release build).
package l;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

/** A list shown in a popup window that hangs from an anchor view. */
public final class N0_2 {
    private final Context context;
    /** The list, made on the first show. */
    public w0_2 c;
    /** Horizontal offset from the anchor. */
    public int f_3;
    /** Gravity against the anchor. */
    public int l_3;
    /** The view the popup hangs from. */
    public View o;
    /** Hears the list's row clicks: the popup that owns this window. */
    public AdapterView.OnItemClickListener p;
    /** Where the window's transitions start from; null for the anchor. */
    public Rect w;
    /** Modal: the window takes focus, which its owner sets on y itself. */
    public boolean x;
    public final PopupWindow y;
    private ListAdapter adapter;
    private int verticalOffset;
    private int width;

    public N0_2(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        this.y = new PopupWindow(context, attrs, defStyleAttr);
    }

    public void j(int offset) {
        verticalOffset = offset;
    }

    public int m() {
        return verticalOffset;
    }

    /** Sets the list's adapter, now if the list exists, else when it is made. */
    public void o(ListAdapter adapter) {
        this.adapter = adapter;
        if (c != null) {
            c.setAdapter(adapter);
        }
    }

    /** Sets the width of the list. */
    public void q(int width) {
        this.width = width;
    }

    /** Shows the window, or moves and resizes it to the current settings when it already shows. */
    public void show() {
        if (c == null) {
            c = new w0_2(context);
            c.setAdapter(adapter);
            y.setContentView(c);
        }
        c.setOnItemClickListener(p);
        if (y.isShowing()) {
            y.update(o, f_3, verticalOffset, width, -1);
            return;
        }
        y.setWidth(width);
        y.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        y.setEpicenterBounds(w);
        y.showAsDropDown(o, f_3, verticalOffset, l_3);
    }

    public void dismiss() {
        y.dismiss();
    }
}
