// Stand-in for androidx.appcompat's AppCompatImageView: the platform ImageView under the name layouts use.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AppCompatImageView extends ImageView {
    // The two-argument form is the one a layout inflater calls.
    public AppCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
