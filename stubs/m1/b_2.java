// Stand-in for Material Components' theme attribute lookup (renamed in the app's release build).
package m1;

import android.content.Context;
import android.util.TypedValue;

public final class b_2 {
    private b_2() {
    }

    /**
     * Returns what [attr] points to in [context]'s theme, such as a style resource. A theme that
     * does not set it is a mistake in the app, so that throws, naming [name] as the one in need.
     */
    public static int k(Context context, int attr, String name) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            throw new IllegalArgumentException(name + " needs the theme to set "
                    + context.getResources().getResourceName(attr));
        }
        return value.data;
    }
}
