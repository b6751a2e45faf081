// Stand-in for androidx.appcompat's AppCompatTextView: the platform TextView under the name layouts use.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AppCompatTextView extends TextView {
    // The two-argument form is the one a layout inflater calls.
    public AppCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
