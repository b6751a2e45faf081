// Stand-in for androidx.emoji2's package-signature helper (renamed in the app's release build).
package E0;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

/** Reads a package's signatures the way releases before API 28 offer them. */
public class g_2 {
    /** [kind] selects among the merged class's jobs; CompatUtils always passes 9, this one. */
    public g_2(int kind) {
    }

    @SuppressWarnings("deprecation")
    public Signature[] n(PackageManager packageManager, String packageName)
            throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }
}
