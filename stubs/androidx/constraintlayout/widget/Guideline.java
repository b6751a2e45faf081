// Stand-in for androidx.constraintlayout's Guideline, over the platform View.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A guideline only marks a line that other views are placed against, so it is never drawn. */
public class Guideline extends View {
    public Guideline(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }
}
