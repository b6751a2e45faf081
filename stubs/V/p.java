// Stand-in for androidx.emoji2's font-request metadata loader (renamed in the app's release build).
package V;

import android.content.Context;

import H.f_2;

/** Loads the emoji font that [b] names from a font provider, for [a]. */
public class p {
    public final Context a;
    public final f_2 b;

    public p(Context context, f_2 request) {
        this.a = context;
        this.b = request;
    }
}
