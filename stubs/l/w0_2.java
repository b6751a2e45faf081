// Stand-in for androidx.appcompat's drop-down list view (renamed in the app's release build).
package l;

import android.content.Context;
import android.widget.ListView;

/** The list inside a list popup window. */
public final class w0_2 extends ListView {
    public w0_2(Context context) {
        super(context);
    }
}
