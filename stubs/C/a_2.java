// Stand-in for androidx.core's colour helpers (renamed in the app's release build).
package C;

public final class a_2 {
    private a_2() {
    }

    /** Returns [color] with its alpha replaced by [alpha] (0 to 255). */
    public static int d(int color, int alpha) {
        return (color & 0x00ffffff) | (alpha << 24);
    }

    /** Draws [foreground] over [background] and returns the composite colour. */
    public static int b(int foreground, int background) {
        int fa = foreground >>> 24;
        int ba = background >>> 24;
        // The background shows through what the foreground leaves uncovered.
        int a = 255 - (255 - fa) * (255 - ba) / 255;
        int r = channel((foreground >> 16) & 0xff, fa, (background >> 16) & 0xff, ba, a);
        int g = channel((foreground >> 8) & 0xff, fa, (background >> 8) & 0xff, ba, a);
        int b = channel(foreground & 0xff, fa, background & 0xff, ba, a);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int channel(int fc, int fa, int bc, int ba, int a) {
        // A fully transparent result has no colour to weigh.
        if (a == 0) {
            return 0;
        }
        return (255 * fc * fa + bc * ba * (255 - fa)) / (a * 255);
    }
}
