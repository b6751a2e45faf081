// Stand-in for androidx.cardview's CardView, over the platform FrameLayout.
package androidx.cardview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A card stacks its children as a FrameLayout does; its rounded corners and shadow are left out. */
public class CardView extends FrameLayout {
    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
