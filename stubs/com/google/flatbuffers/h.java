// Stand-in for flatbuffers' FlexBuffers typed vector of keys (renamed in the app's release build).
package com.google.flatbuffers;

/**
 * A flexbuffer vector of keys in buffer a: its elements start at b, each an offset of c bytes
 * pointing back to a key, and d, their count, is stored in the c bytes just before b.
 */
public final class h {
    public final k_2 a;
    public final int b;
    public final int c;
    public final int d;

    public h(k_2 a, int b, int c) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = (int) j_2.readUInt(a, b - c, c);
    }

    /** The key of element index, which the caller keeps below d. */
    public c_2 b(int index) {
        return new c_2(a, j_2.a(a, b + index * c, c), 1);
    }
}
