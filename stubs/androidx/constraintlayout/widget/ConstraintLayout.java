// Stand-in for androidx.constraintlayout's ConstraintLayout, over the platform FrameLayout.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Our layouts set no constraints, and a ConstraintLayout places unconstrained children at its top
 * left corner, which is what a FrameLayout does.
 */
public class ConstraintLayout extends FrameLayout {
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
