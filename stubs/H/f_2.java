// Stand-in for androidx.core's font request (renamed in the app's release build).
package H;

import java.util.List;

/** Which font to ask a font provider for, and the certificates the provider must be signed with. */
public class f_2 {
    public final String a;
    public final String b;
    public final String c;
    public final List<? extends List<byte[]>> d;

    /** [e] and [f] are two further slots of the merged class; the app always passes null. */
    public f_2(String authority, String packageName, String query, List<? extends List<byte[]>> certificates,
            Object e, Object f) {
        this.a = authority;
        this.b = packageName;
        this.c = query;
        this.d = certificates;
    }
}
