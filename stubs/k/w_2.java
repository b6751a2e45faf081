// Stand-in for androidx.appcompat's menu popup helper's dismiss listener (renamed in the app's release build).
package k;

import android.widget.PopupWindow;

/** Hears a helper's popup go: the helper forgets it, since a popup shows only once, and passes the news on. */
public final class w_2 implements PopupWindow.OnDismissListener {
    private final y_2 helper;

    public w_2(y_2 helper) {
        this.helper = helper;
    }

    @Override
    public void onDismiss() {
        helper.i = null;
        if (helper.j != null) {
            helper.j.onDismiss();
        }
    }
}
