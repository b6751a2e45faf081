// Stand-in for okhttp's media type (renamed in the app's release build).
package g3;

import java.util.regex.Pattern;

/** A parsed media type such as "text/plain; charset=utf-8". */
public final class A_2 {
    // The characters a header value may hold without quotes.
    private static final String TOKEN = "([a-zA-Z0-9!#$%&'*+.^_`|~-]+)";

    /** "type/subtype" at the start: group 1 is the type, group 2 the subtype. */
    public static final Pattern d = Pattern.compile(TOKEN + "/" + TOKEN);

    /**
     * One parameter after a ';': group 1 is its name, and group 2 a plain value or group 3 the
     * inside of a quoted one. A ';' with nothing after it matches with no name.
     */
    public static final Pattern e =
            Pattern.compile(";\\s*(?:" + TOKEN + "=(?:" + TOKEN + "|\"([^\"]*)\"))?");

    /** The whole string as given. */
    public final String a;
    /** The type, lower case. */
    public final String b;
    /** Parameter names and values, alternating. */
    public final String[] c;

    public A_2(String mediaType, String type, String[] parameterNamesAndValues) {
        this.a = mediaType;
        this.b = type;
        this.c = parameterNamesAndValues;
    }
}
