/*
 * Contract for a showable, dismissible popup exposing its w0_2 list view.
 */
package k;

import l.w0_2;

public interface MapEventListener {
    w0_2 getListView();

    boolean isShowing();

    void dismiss();

    void show();
}
