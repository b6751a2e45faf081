// Stand-in for androidx.recyclerview's LinearLayoutManager: which way a RecyclerView lines up its items.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    private final int orientation;

    // Items always run first to last: reverseLayout is not kept, as every caller passes false.
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }
}
