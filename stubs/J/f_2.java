// Stand-in for androidx.core's preconditions (renamed in the app's release build).
package J;

public final class f_2 {
    private f_2() {
    }

    /** Throws NullPointerException with [message] when [reference] is null. */
    public static void e(Object reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
    }
}
