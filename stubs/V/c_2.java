// Stand-in for androidx.emoji2's API 28 package-signature helper (renamed in the app's release build).
package V;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

import E0.g_2;

/** From API 28 signatures come from the signing info, which GET_SIGNATURES no longer fills. */
public class c_2 extends g_2 {
    public c_2(int kind) {
        super(kind);
    }

    @Override
    public Signature[] n(PackageManager packageManager, String packageName)
            throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                .signingInfo.getApkContentsSigners();
    }
}
