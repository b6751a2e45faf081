// Stand-in for flatbuffers' FlexBuffers.Key (renamed in the app's release build).
package com.google.flatbuffers;

/** A flexbuffer key: the NUL-terminated UTF-8 bytes at position b of buffer a. */
public final class c_2 {
    /** The empty key, shared by every read past the end of a vector; it has no buffer and reads as "". */
    public static final c_2 d = new c_2(null, 0, 0);

    final k_2 a;
    final int b;

    /** byteWidth is the width of the offset that led here; a key is read up to its NUL instead. */
    public c_2(k_2 a, int b, int byteWidth) {
        this.a = a;
        this.b = b;
    }

    /** Appends the key to sb. */
    public StringBuilder i(StringBuilder sb) {
        if (a == null) {
            return sb;
        }
        int end = b;
        while (a.get(end) != 0) {
            end++;
        }
        return sb.append(a.l(b, end - b));
    }
}
